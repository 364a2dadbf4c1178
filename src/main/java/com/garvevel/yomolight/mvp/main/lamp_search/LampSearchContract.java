/*
 * Pairs the search screen with its presenter: the presenter scans and binds device IDs and reports
 * back through the view's callbacks for scan results, bound devices and the end of binding.
 */
package com.garvevel.yomolight.mvp.main.lamp_search;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface LampSearchContract {
    interface View extends IBaseView {
        void showData(List<DeviceListBean> deviceList);
        void showbindSuccess(List<DeviceListBean> deviceList);
        void bindSuccess();
    }

    abstract class Presenter extends BasePresenter<View>{
        public abstract void getData();
        public abstract void bindDevice(List<String> devices);
    }
}
