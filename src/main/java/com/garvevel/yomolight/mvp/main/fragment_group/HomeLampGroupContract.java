/*
 * Pairs the group list view with its presenter, whose getData reports back through showData with
 * the saved groups or through showFail.
 */
package com.garvevel.yomolight.mvp.main.fragment_group;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface HomeLampGroupContract {
    interface View extends IBaseView {
        void showData(List<DeviceListBean> data);
        void showFail();
    }
    abstract class Presenter extends BasePresenter<View> {
        public abstract void getData();
    }
}
