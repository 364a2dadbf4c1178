/*
 * Creates scenes on the mesh through JXManager and stores each result locally with DeviceManager.
 * addToScene makes a plain scene in one call. addToSceneWithAlarm first creates a scheduler entry
 * and keeps it in alarmbean, and only when that reports Finish does it call addAlarmToScene.
 * addAlarmToScene creates the scene and links it to the alarm's device id. One loading dialog
 * spans the whole chain and is dismissed by whichever step ends it, with Finish, Timeout and any
 * other state each getting its own toast.
 */
package com.garvevel.yomolight.mvp.lampRegulate.setlampscene;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

public class SetLampScenePresenter extends SetLampSceneContract.Presenter {

    /**
     * Cast to AppCompatActivity to show the loading dialog, so it must be an activity.
     */
    private Context context;
    /**
     * Written by the scheduler's data callback and read by addAlarmToScene to set associatedWith
     * on the scene.
     */
    private DeviceListBean alarmbean;

    public SetLampScenePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void addToScene(List<String> devices, String scene_name) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setTips("添加场景中...");
        loadingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "添加场景");
        Map<String, Object> params = new HashMap<>();
        params.put("name", scene_name);
        JXManager.getInstance().getMeshManager().addDevicesToScene(devices, null, params, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean dataBean) {
                // Plain scenes are stored with the SCENESCENE tag.
                dataBean.setExtType("SCENESCENE");
                DeviceManager.getInstance().saveData(context, dataBean);
                Logger.loge("-----创建无定时场景---" + new Gson().toJson(dataBean));
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                loadingDialog.dismiss();
                if (integer == FinishStates.Finish.getState()) {
                    ToastUtils.showToast(context, "保存成功!");
                    getView().showSuccess();
                } else if (integer == FinishStates.Timeout.getState()) {
                    ToastUtils.showToast(context, "保存超时!");
                } else {
                    ToastUtils.showToast(context, "保存失败!");
                }
                return null;
            }
        });

    }

    @Override
    public void addToSceneWithAlarm(List<String> devices, String scene_name, Map<String, Object> params) {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setTips("添加场景中...");
        loadingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "添加场景");
        JXManager.getInstance().getMeshManager().addDevicesToScheduler(devices, null, params, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean dataBean) {
                // Stored in the local form the scenes tab reads: "YES"/"NO" and status 1 (on).
                ParamsBean alarmParams = dataBean.getExecution().get(0).getParams();
                alarmParams.setStatus(1);
                alarmParams.setAction(alarmParams.getAction().equals("ON") ? "YES" : "NO");
                alarmbean = dataBean;
                DeviceManager.getInstance().saveData(context, alarmbean);
                Logger.loge("----创建闹钟----" + new Gson().toJson(alarmbean));
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                LogUtils.d("----创建场景----" + integer);
                if (integer == FinishStates.Finish.getState()) {
                    // The dialog stays open here; addAlarmToScene dismisses it when the scene step
                    // ends.
                    addAlarmToScene(devices, scene_name, loadingDialog);

                } else if (integer == FinishStates.Timeout.getState()) {
                    ToastUtils.showToast(context, "创建定时超时!");
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(context, "创建定时失败!");
                }
                return null;
            }
        });
    }

    private void addAlarmToScene(List<String> devices, String scene_name, LoadingDialog loadingDialog) {
        Map<String, Object> params2 = new HashMap<>();
        params2.put("name", scene_name);
        JXManager.getInstance().getMeshManager().addDevicesToScene(devices, null, params2, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean dataBean) {
                // Timed scenes are tagged ALARMSCENE, linked to the saved alarm's device id and
                // given the entered name as their nickname.
                dataBean.setExtType("ALARMSCENE");
                dataBean.setAssociatedWith(alarmbean.getDeviceId());
                dataBean.getName().setNickname(scene_name);
                DeviceManager.getInstance().saveData(context, dataBean);
                Logger.loge("-----创建带定时场景---" + new Gson().toJson(dataBean));
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // This is the last step of the timed chain, so the dialog from addToSceneWithAlarm
                // is dismissed here whatever the state.
                loadingDialog.dismiss();
                if (integer == FinishStates.Finish.getState()) {
                    ToastUtils.showToast(context, "保存成功!");
                    getView().showSuccess();
                } else if (integer == FinishStates.Timeout.getState()) {
                    ToastUtils.showToast(context, "保存超时!");
                } else {
                    ToastUtils.showToast(context, "保存失败!");
                }
                return null;
            }
        });
    }
}
