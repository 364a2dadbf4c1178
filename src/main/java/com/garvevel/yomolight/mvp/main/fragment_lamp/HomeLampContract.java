/*
 * Defines the MVP pair for the lamp list: the view takes a list of DeviceListBean through
 * showData, and the presenter, bound to that view through BasePresenter, must provide getData.
 */
package com.garvevel.yomolight.mvp.main.fragment_lamp;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface HomeLampContract {
    interface View extends IBaseView {
        void showData(List<DeviceListBean> list);
    }

    abstract class Presenter extends BasePresenter<HomeLampContract.View> {
        public abstract void getData();
    }
}
