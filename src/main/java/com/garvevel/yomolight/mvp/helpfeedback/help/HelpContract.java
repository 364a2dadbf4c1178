/*
 * Pairs the help-list screen with its presenter. The presenter fetches the list and hands it to
 * the view through showData, the only callback the view exposes.
 */
package com.garvevel.yomolight.mvp.helpfeedback.help;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.HelpInfo;

import java.util.List;

/**
 * @description 帮助
 */
public interface HelpContract {

    interface View extends IBaseView {

        void showData(List<HelpInfo> list);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getHelpData();
    }
}
