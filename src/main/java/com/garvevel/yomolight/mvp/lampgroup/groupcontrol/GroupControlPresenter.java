/*
 * Summarizes a lamp group's state for the view. It loads the group by groupId, then loads each
 * member again by device id. Only members whose states and activeFlags are present, with
 * activeFlags non-zero, are kept as active. From these it derives an offline flag, a single-device
 * flag, an on flag and two slider values, stored in fields that persist between calls.
 * getGroupData and getGroupData2 compute the same result and differ only in whether they report to
 * showGroupData or showGroupData2.
 */
package com.garvevel.yomolight.mvp.lampgroup.groupcontrol;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class GroupControlPresenter extends GroupControlContract.Presenter {

    /**
     * Starts true. It is not assigned when no member is active, so an offline report carries over
     * the value from the previous call.
     */
    private boolean isOn = true;
    /**
     * Assigned only when every active member is on; otherwise the value from an earlier call is
     * kept.
     */
    private boolean isSame = true;
    private boolean isOffline = false;
    private boolean isOnly = false;

    private int b0 = 0;
    private int t0 = 0;
    private Context context;

    public GroupControlPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getGroupData(String groupId) {
        // getSubList gives the group's members. The state checks below read the records fetched
        // again by each member's device id, not these entries.
        List<DeviceListBean> data = DeviceManager.getInstance().getDataBean(context, groupId).getSubList();

        List<DeviceListBean> deviceListBeans = new ArrayList<>();
        List<DeviceListBean> deviceListBeans1 = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            deviceListBeans.add(DeviceManager.getInstance().getDataBean(context, data.get(i).getDeviceId()));
        }
        for (int i = 0; i < deviceListBeans.size(); i++) {
            if (deviceListBeans.get(i).getStates() != null && deviceListBeans.get(i).getStates().getActiveFlags() != null) {
                if (deviceListBeans.get(i).getStates().getActiveFlags() != 0) {
                    deviceListBeans1.add(deviceListBeans.get(i));
                }
            }
        }
        // The result depends on how many members are active. With none, the group is offline and
        // both values are 0. With one, isOnly is set, b0 is its brightness even when it is off,
        // and t0 is its temperature only when it is on, else 0.
        if (deviceListBeans1.size() > 0) {
            isOffline = false;
            if (deviceListBeans1.size() != 1) {
                isOnly = false;
                // isOn ends true only if every active member is on. The first member that is off
                // stops the scan, and both values become 0.
                for (int i = 0; i < deviceListBeans1.size(); i++) {
                    if (!deviceListBeans1.get(i).getStates().getOn()) {
                        isOn = false;
                        break;
                    } else {
                        isOn = true;
                    }
                }
                if (!isOn) {
                    b0 = 0;
                    t0 = 0;
                } else {
                    // Each member is compared with the first, and any difference in brightness or
                    // temperature stops the loop with both values 0. For example, brightness 60,
                    // 60 with temperature 30, 30 gives b0 = 60, t0 = 30, while brightness 60, 70
                    // gives 0, 0.
                    for (int i = 0; i < deviceListBeans1.size(); i++) {
                        int b = deviceListBeans1.get(0).getStates().getBrightness();
                        int t = deviceListBeans1.get(0).getStates().getColor().getTemperature();
                        int b3 = deviceListBeans1.get(i).getStates().getBrightness();
                        int t3 = deviceListBeans1.get(i).getStates().getColor().getTemperature();
                        if (b != b3 || t != t3) {
                            isSame = false;
                            b0 = 0;
                            t0 = 0;
                            break;
                        } else {
                            isSame = true;
                            b0 = deviceListBeans1.get(0).getStates().getBrightness();
                            t0 = deviceListBeans1.get(0).getStates().getColor().getTemperature();
                        }
                    }
                }
            } else {
                isOnly = true;
                b0 = deviceListBeans1.get(0).getStates().getBrightness();
                if (deviceListBeans1.get(0).getStates().getOn()) {
                    isOn = true;
                    t0 = deviceListBeans1.get(0).getStates().getColor().getTemperature();
                } else {
                    isOn = false;
                    t0 = 0;
                }
            }
        } else {
            isOffline = true;
            isOnly = false;

            b0 = 0;
            t0 = 0;
        }
        // Called on the caller's thread: synchronously from the activity's init for the first
        // load.
        getView().showGroupData(isOffline, isOnly, isOn, isSame, b0, t0);
    }

    /**
     * Same computation as getGroupData, step for step, so any change to the rules must be made in
     * both methods.
     */
    @Override
    public void getGroupData2(String groupId) {
        List<DeviceListBean> data = DeviceManager.getInstance().getDataBean(context, groupId).getSubList();

        List<DeviceListBean> deviceListBeans = new ArrayList<>();
        List<DeviceListBean> deviceListBeans1 = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            deviceListBeans.add(DeviceManager.getInstance().getDataBean(context, data.get(i).getDeviceId()));
        }
        for (int i = 0; i < deviceListBeans.size(); i++) {
            if (deviceListBeans.get(i).getStates() != null && deviceListBeans.get(i).getStates().getActiveFlags() != null) {
                if (deviceListBeans.get(i).getStates().getActiveFlags() != 0) {
                    deviceListBeans1.add(deviceListBeans.get(i));
                }
            }
        }
        if (deviceListBeans1.size() > 0) {
            isOffline = false;
            if (deviceListBeans1.size() != 1) {
                isOnly = false;
                for (int i = 0; i < deviceListBeans1.size(); i++) {
                    if (!deviceListBeans1.get(i).getStates().getOn()) {
                        isOn = false;
                        break;
                    } else {
                        isOn = true;
                    }
                }
                if (!isOn) {
                    b0 = 0;
                    t0 = 0;
                } else {
                    for (int i = 0; i < deviceListBeans1.size(); i++) {
                        int b = deviceListBeans1.get(0).getStates().getBrightness();
                        int t = deviceListBeans1.get(0).getStates().getColor().getTemperature();
                        int b3 = deviceListBeans1.get(i).getStates().getBrightness();
                        int t3 = deviceListBeans1.get(i).getStates().getColor().getTemperature();
                        if (b != b3 || t != t3) {
                            isSame = false;
                            b0 = 0;
                            t0 = 0;
                            break;
                        } else {
                            isSame = true;
                            b0 = deviceListBeans1.get(0).getStates().getBrightness();
                            t0 = deviceListBeans1.get(0).getStates().getColor().getTemperature();
                        }
                    }
                }
            } else {
                isOnly = true;
                b0 = deviceListBeans1.get(0).getStates().getBrightness();
                if (deviceListBeans1.get(0).getStates().getOn()) {
                    isOn = true;
                    t0 = deviceListBeans1.get(0).getStates().getColor().getTemperature();
                } else {
                    isOn = false;
                    t0 = 0;
                }

            }
        } else {
            isOffline = true;
            isOnly = false;

            b0 = 0;
            t0 = 0;
        }
        // showGroupData2 moves the sliders toward b0 and t0 step by step instead of setting them
        // directly.
        getView().showGroupData2(isOffline, isOnly, isOn, isSame, b0, t0);
    }
}
