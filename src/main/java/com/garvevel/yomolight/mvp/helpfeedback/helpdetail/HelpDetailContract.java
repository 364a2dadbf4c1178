/*
 * Defines the help-detail screen and its presenter. The presenter loads one entry by question id
 * and returns it to the view through showData, the view's only callback.
 */
package com.garvevel.yomolight.mvp.helpfeedback.helpdetail;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.HelpDetailInfo;

/**
 * @description 帮助详情
 */
public interface HelpDetailContract {

    interface View extends IBaseView {

        void showData(HelpDetailInfo info);
    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * questionId is forwarded unchanged to the API call that fetches the detail.
         */
        public abstract void getHelpDetailData(String questionId);
    }
}
