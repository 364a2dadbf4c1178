/*
 * Reads the saved device list from DeviceManager and passes it to the view. When none is stored it
 * passes a new empty list instead, so showData always receives a non-null list.
 */
package com.garvevel.yomolight.mvp.main.fragment_lamp;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class HomeLampPresenter extends HomeLampContract.Presenter {

    private Context context;

    public HomeLampPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getData() {
        List<DeviceListBean> deviceListBeans = DeviceManager.getInstance().getSaveDeviceList(context);
        // A null result and a zero-size result both end in the else branch.
        if (deviceListBeans != null && deviceListBeans.size() > 0) {
            getView().showData(deviceListBeans);
        } else {
            getView().showData(new ArrayList<DeviceListBean>());
        }
    }
}
