/*
 * Loads the saved device list from DeviceManager, removes each entry whose id appears in the given
 * list, and reports the remainder to the view, or a failure when nothing is left.
 */
package com.garvevel.yomolight.mvp.lampgroup.selectdevices;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;

import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

public class DevicesListPresenter extends DevicesListContract.Presenter {

    private Context context;


    public DevicesListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadLocalData(List<String> devices) {
        List<DeviceListBean> lists = DeviceManager.getInstance().getSaveDeviceList(context);
        LogUtils.d("------传来的组设备-----" + devices);

        // A null or empty saved list goes straight to the failure view.
        if (null != lists && lists.size() > 0) {
            // drop devices that are already in the group
            if (null != devices && devices.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    String lists_id = lists.get(i).getDeviceId();
                    for (int j = 0; j < devices.size(); j++) {
                        if (lists_id.equals(devices.get(j))) {
                            // After a removal the next entry shifts into index i, so i is stepped
                            // back to examine it; with ids A, B, C and excluded B, C moves to
                            // index 1 and is still checked.
                            lists.remove(i);
                            i--;
                        }
                    }
                }
            }
            // Filtering may leave nothing, which is also reported as failure.
            if (lists.size() > 0) {
                getView().showLocalData(lists);
            } else {
                getView().showLocalFail();
            }

        } else {
            getView().showLocalFail();
        }
    }
}
