/*
 * Pairs the about screen's view, which shows an AboutInfo, with a presenter whose getData fetches
 * it and reports back through that view.
 */
package com.garvevel.yomolight.mvp.aboutus;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.AboutInfo;

public interface AboutContract {
    interface View extends IBaseView {

        /**
         * 展示关于我们的信息
         * */
        void showData(AboutInfo info);
    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * 获取关于我们的数据
         * */
        public abstract void getData();

    }
}
