/*
 * Shows the sub-devices of a group device and moves a set of devices from one scene to another
 * through the mesh manager, with a loading dialog on screen throughout. The four-argument update
 * removes the old devices from the scene and then adds the new ones. The five-argument update
 * first creates a scheduler entry from the given map and keeps the device it reports in alarmbean.
 * It then removes the old devices and adds the new ones, linked to that entry. Each step starts
 * the next only when its finish callback reports FinishStates.Finish; otherwise it toasts a
 * failure and dismisses the dialog.
 */
package com.garvevel.yomolight.mvp.lampRegulate.addlampscene;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AddLampToScenePresenter extends AddLampToSceneContract.Presenter {
    /**
     * Used for manager lookups and toasts, and cast to AppCompatActivity to show dialogs, so it
     * must be an AppCompatActivity when an update method runs.
     */
    private Context context;

    /**
     * Written by the scheduler callback in the five-argument update and read later in
     * addNewDeviceToScene, so it carries the scheduler device across the callback chain.
     */
    private DeviceListBean alarmbean;
    public AddLampToScenePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getDevices(String deviceId) {
        // Looks up the group's stored bean and then fetches each sub-list entry again by its id,
        // so the view gets the bean DeviceManager holds for each id.
        List<DeviceListBean> deviceListBeans = DeviceManager.getInstance().getDataBean(this.context, deviceId).getSubList();
        List<DeviceListBean> deviceListBeanSub = new ArrayList<>();
        for (int i = 0; i < deviceListBeans.size(); i++) {
            deviceListBeanSub.add(DeviceManager.getInstance().getDataBean(this.context, deviceListBeans.get(i).getDeviceId()));
        }
        // An empty sub-list never reaches the view, which keeps whatever it showed before.
        if (deviceListBeanSub.size() > 0) {
            getView().showSceneData(deviceListBeanSub);
        }
    }

    @Override
    public void updateToNoAlarmScene(List<String> olddevices, List<String> devices, String sceneid, String groupName) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.setTips("添加到场景...");
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "添加到场景场景");

        // The per-device callback does nothing here; only the finish state decides whether the add
        // step runs.
        JXManager.getInstance().getMeshManager().removeDevicesFromScene(olddevices, sceneid, null,
                new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean o) {
                        return null;
                    }
                },
                new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        // The add step runs only on Finish, so new devices are added only after
                        // the old ones have been removed.
                        if (integer == FinishStates.Finish.getState()) {
                            addDeviceToScene(devices, sceneid, groupName, dialog);
                        } else {
                            ToastUtils.showToast(context, "添加到场景失败!");
                            dialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    @Override
    public void updateToNoAlarmScene(List<String> olddevices, List<String> devices, String sceneid, String groupName, Map<String, Object> stringObjectMap) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.setTips("添加到场景...");
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "添加到场景");

        // The scheduler entry is created before the scene changes; its per-device callback saves
        // the reported bean and keeps it for the association made in addNewDeviceToScene.
        JXManager.getInstance().getMeshManager().addDevicesToScheduler(devices, null, stringObjectMap, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean deviceListBean) {
                alarmbean = deviceListBean;
                DeviceManager.getInstance().saveData(context, alarmbean);
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                if (integer == FinishStates.Finish.getState()) {
                    // On success the chain goes on with removal and then addition, still sharing
                    // the same dialog.
                    removeOldDeviceFromScene(olddevices, devices, sceneid, groupName, dialog);
                } else {
                    ToastUtils.showToast(context, "创建定时失败!");
                    dialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Second step of the scheduler path: it removes the old devices and, only on Finish, hands the
     * same dialog to addNewDeviceToScene.
     */
    private void removeOldDeviceFromScene(List<String> olddevices, List<String> devices, String sceneid, String groupName, final LoadingDialog dialog) {
        JXManager.getInstance().getMeshManager().removeDevicesFromScene(olddevices,
                sceneid, null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean deviceListBean) {
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        if (integer == FinishStates.Finish.getState()) {
                            addNewDeviceToScene(devices, sceneid, groupName, dialog);
                        } else {
                            ToastUtils.showToast(context, "添加到场景失败!");
                            dialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    private void addNewDeviceToScene(List<String> devices, String sceneid, String groupName, final LoadingDialog dialog) {
        JXManager.getInstance().getMeshManager().addDevicesToScene(devices,
                sceneid, null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean deviceListBean) {
                        // Each added device is tagged ALARMSCENE, linked to the scheduler device's
                        // id, given groupName as its nickname, and stored under sceneid.
                        deviceListBean.setExtType("ALARMSCENE");
                        deviceListBean.setAssociatedWith(alarmbean.getDeviceId());
                        deviceListBean.getName().setNickname(groupName);
                        DeviceManager.getInstance().updateDevice(context, sceneid, deviceListBean);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        // As the last step of the chain it dismisses the dialog before checking
                        // the outcome, so the dialog closes on both success and failure.
                        dialog.dismiss();
                        if (integer == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                            // After success the lamp list is sent to the SDK.
                            JXManager.getInstance().sendLampListToSdk(context);
                            ToastUtils.showToast(context, "添加到场景成功!");
                        } else {
                            ToastUtils.showToast(context, "添加到场景失败!");
                        }
                        return null;
                    }
                });
    }

    /**
     * Last step of the four-argument path: the same as addNewDeviceToScene, but it only sets the
     * nickname and adds no alarm tag or association.
     */
    private void addDeviceToScene(List<String> devices, String sceneid,
                                  String groupName, final LoadingDialog dialog) {
        JXManager.getInstance().getMeshManager().addDevicesToScene(devices,
                sceneid, null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean deviceListBean) {
                        deviceListBean.getName().setNickname(groupName);
                        DeviceManager.getInstance().updateDevice(context, sceneid, deviceListBean);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        dialog.dismiss();
                        if (integer == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                            JXManager.getInstance().sendLampListToSdk(context);
                            ToastUtils.showToast(context, "添加到场景成功!");
                        } else {
                            ToastUtils.showToast(context, "添加到场景失败!");
                        }
                        return null;
                    }
                });
    }
}
