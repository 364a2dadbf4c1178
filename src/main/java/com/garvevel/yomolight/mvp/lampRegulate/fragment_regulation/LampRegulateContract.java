/*
 * Fixes how the regulate screen's presenter and view talk. getData and getData2 read a device's
 * state by id and answer through showDeviceData, which sets the bars at once, or showDeviceData2,
 * which animates them. getSceneSceneData answers with a scene list through showSceneSceneData.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface LampRegulateContract {
    interface View extends IBaseView{
        void showDeviceData(boolean isOffLine, boolean isOn, int brightness, int temperature);
        void showDeviceData2(boolean isOffLine, boolean isOn, int brightness, int temperature);
        void showSceneSceneData(List<DeviceListBean> beanList);
    }

    /**
     * LampRegulatePresenter 继承此类实现MVP模式
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void getData(final String deviceId);
        public abstract void getData2(final String deviceId);
        public abstract void getSceneSceneData(String deviceId);
    }
}
