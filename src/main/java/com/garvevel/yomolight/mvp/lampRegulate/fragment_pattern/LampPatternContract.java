/*
 * MVP contract for the pattern screen: the presenter supplies the preset list for a type id and
 * the device's stored bean, and the view receives them through showData and showDeviceBean.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.PatternInfo;

import java.util.List;

public interface LampPatternContract {
    interface View extends IBaseView {
        void showData(List<PatternInfo> data);

        void showDeviceBean(DeviceListBean deviceListBean);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getData(int typeId);
        public abstract void getDeviceBean(String deviceId);
    }
}
