/*
 * Pairs the firmware screen's view, which shows devices and learns of a finished upgrade, with a
 * presenter that loads devices, starts an OTA with image bytes and registers for OTA state
 * changes.
 */
package com.garvevel.yomolight.mvp.firmware;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface FirmwareContract {
    interface View extends IBaseView {

        void showData(List<DeviceListBean> list);

        void updateSuccess(String deviceId);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getDeviceList();

        public abstract void updateOta(String deviceId, byte[] hex);

        public abstract void updateOtaListener();

    }
}
