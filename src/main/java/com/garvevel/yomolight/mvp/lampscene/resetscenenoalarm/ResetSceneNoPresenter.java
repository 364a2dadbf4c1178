/*
 * Loads a scene's member devices from DeviceManager for the view. It saves an edited scene through
 * the mesh manager as a chain of asynchronous steps, each started from the previous step's
 * completion callback. Without timing the chain removes the old devices and then adds the new
 * ones; with timing it first creates a scheduler entry, then removes and adds. Per-device
 * callbacks write results into DeviceManager, and the last callback dismisses the loading dialog,
 * notifies the view and resends the lamp list. The timed chain reads alarmbean, so the scheduler
 * step must run before the add step.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenenoalarm;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.ParamsBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.Logger;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ResetSceneNoPresenter extends ResetSceneNoContract.Presenter {
    /**
     * Used for DeviceManager, for toasts and, cast to AppCompatActivity, for showing the loading
     * dialog, so it must be an activity.
     */
    private Context context;
    /**
     * Scheduler entry saved in the first step of the timed save and read later by
     * addNewDeviceToScene to link the scene to it.
     */
    private DeviceListBean alarmbean;

    public ResetSceneNoPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getSceneData(String sceneId) {
        //场景数据
        DeviceListBean dataScene = DeviceManager.getInstance().getDataBean(context, sceneId);
        if (dataScene != null) {
            List<DeviceListBean> scenList = dataScene.getSubList();
            List<DeviceListBean> beanList = new ArrayList<>();
            // A missing scene or an empty sub list never calls the view, so its list stays empty.
            if (scenList != null && scenList.size() > 0) {
                for (int i = 0; i < scenList.size(); i++) {
                    DeviceListBean data = DeviceManager.getInstance().getDataBean(context, scenList.get(i).getDeviceId());
                    beanList.add(data);
                }
                if (beanList.size() > 0) {
                    getView().showSceneData(beanList);
                }
            }
        }
    }

    @Override
    public void updateToNoAlarmScene(List<String> olddevices,
                             List<String> newdevices,
                             String sceneId, String scene_name) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setTips("场景修改...");
        // The same dialog is passed down the chain and is dismissed by whichever step fails or by
        // the final callback.
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "修改场景");

        // All old members are removed first and then the new list is added in full, so devices in
        // both lists are removed and added again.
        JXManager.getInstance().getMeshManager().removeDevicesFromScene(
                olddevices,
                sceneId,
                null,
                new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean subBeans) {
                        Logger.loge("-----场景移除设备----" + new Gson().toJson(subBeans));
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer state) {
                        // Only a state equal to FinishStates.Finish continues; any other state
                        // ends the chain with a failure toast.
                        if (state == FinishStates.Finish.getState()) {
                            addDeviceToScene(newdevices, sceneId, scene_name, dialog);
                        } else {
                            ToastUtils.showToast(context, "场景修改失败!");
                            dialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    private void addDeviceToScene(List<String> newdevices, String sceneId, String scene_name, LoadingDialog dialog) {
        //添加的时候，同步信息
        JXManager.getInstance().getMeshManager().addDevicesToScene(
                newdevices,
                sceneId,
                null,
                new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean subBeans) {
                        Logger.loge("-----场景添加设备----" + new Gson().toJson(subBeans));
                        //存储数据
                        subBeans.getName().setNickname(scene_name);
                        DeviceManager.getInstance().updateDevice(context, sceneId, subBeans);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer state) {
                        // Dismissed before branching so the dialog closes on both outcomes; on
                        // success showSuccess closes the screen and the lamp list is sent again.
                        dialog.dismiss();
                        if (state == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                            JXManager.getInstance().sendLampListToSdk(context);
                            ToastUtils.showToast(context, "场景修改成功!");

                        } else {
                            ToastUtils.showToast(context, "场景修改失败!");
                        }
                        return null;
                    }
                });
    }

    @Override
    public void updateToNoAlarmScene(List<String> olddevices,
                             List<String> newdevices,
                             String sceneId, String scene_name,
                             Map<String, Object> extParam) {

        LoadingDialog dialog = new LoadingDialog();
        dialog.setTips("场景修改...");
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "修改场景");

        // The scheduler entry is created before the scene changes, so if that step fails the scene
        // membership is left as it was.
        JXManager.getInstance().getMeshManager().addDevicesToScheduler(
                newdevices, null,
                extParam,
                new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean deviceListBean) {
                        // Stored in the form the scene tab reads, as a new scene's timer: enabled,
                        // with YES/NO for on/off.
                        ParamsBean params = deviceListBean.getExecution().get(0).getParams();
                        params.setStatus(1);
                        params.setAction("ON".equals(params.getAction()) ? "YES" : "NO");
                        alarmbean = deviceListBean;
                        DeviceManager.getInstance().saveData(context, alarmbean);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer state) {
                        if (state == FinishStates.Finish.getState()) {
                            // On success the timed chain continues with the same remove-then-add
                            // order as the plain save and passes the dialog along.
                            removeOldDeviceFromScene(olddevices, newdevices, sceneId, scene_name, dialog);
                        } else {
                            ToastUtils.showToast(context, "创建定时失败!");
                            dialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    private void removeOldDeviceFromScene(List<String> olddevices,
                                  List<String> newdevices,
                                  String sceneId, String scene_name, LoadingDialog dialog) {
        //修改的时候，同步信息
        JXManager.getInstance().getMeshManager().removeDevicesFromScene(
                olddevices,
                sceneId,
                null,
                new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean subBeans) {
                        Logger.loge("-----场景移除设备----" + new Gson().toJson(subBeans));
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer state) {
                        if (state == FinishStates.Finish.getState()) {
                            addNewDeviceToScene(newdevices, sceneId, scene_name, dialog);
                        } else {
                            ToastUtils.showToast(context, "场景修改失败!");
                            dialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    private void addNewDeviceToScene(List<String> newdevices,
                                     String sceneId, String scene_name, LoadingDialog dialog) {
        //添加的时候，同步信息
        JXManager.getInstance().getMeshManager().addDevicesToScene(
                newdevices,
                sceneId,
                null,
                new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean subBeans) {
                        Logger.loge("-----场景添加设备----" + new Gson().toJson(subBeans));
                        // Unlike the plain add, each scene record is marked ALARMSCENE and linked
                        // to the scheduler entry held in alarmbean before it is stored.
                        subBeans.setExtType("ALARMSCENE");
                        subBeans.setAssociatedWith(alarmbean.getDeviceId());
                        //存储数据
                        subBeans.getName().setNickname(scene_name);
                        DeviceManager.getInstance().updateDevice(context, sceneId, subBeans);
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer state) {
                        dialog.dismiss();
                        if (state == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                            JXManager.getInstance().sendLampListToSdk(context);
                            ToastUtils.showToast(context, "场景修改成功!");
                        } else {
                            ToastUtils.showToast(context, "场景修改失败!");
                        }
                        return null;
                    }
                });
    }

}
