/*
 * Loads a scene and its timer from DeviceManager for the view, and saves edits. A name-only save
 * updates the stored scene at once. A timer save goes through the mesh manager: its first callback
 * receives the updated timer and rewrites the local records, and its second reports the final
 * status. A loading dialog covers either kind of save.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenealarm;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.ExecutionListBean;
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

public class ResetScenePresenter extends ResetSceneContract.Presenter {

    /**
     * Used as the DeviceManager context and, in updateToAlarmScene, cast to AppCompatActivity, so
     * it must be one.
     */
    private Context context;

    public ResetScenePresenter(Context context) {
        this.context = context;
    }


    @Override
    public void getSceneData(String sceneId) {

        DeviceListBean sceneDevices = DeviceManager.getInstance().getDataBean(context, sceneId);
        if (sceneDevices != null) {
            // Sub-list entries are used only for their ids; each one is resolved to its full
            // stored record.
            List<DeviceListBean> subLightsId = sceneDevices.getSubList();
            List<DeviceListBean> subLights = new ArrayList<>();
            if (subLightsId != null && subLightsId.size() > 0) {
                for (int i = 0; i < subLightsId.size(); i++) {
                    subLights.add(DeviceManager.getInstance().getDataBean(context, subLightsId.get(i).getDeviceId()));
                }
                // showSceneData is called only when the scene lists at least one lamp; otherwise
                // the view's lists stay empty.
                if (subLights.size() > 0) {
                    getView().showSceneData(subLights);
                }
            }
            // associatedWith holds the timer's device id, and the view hears of the timer only
            // when that record is found.
            if (sceneDevices.getAssociatedWith() != null) {
                DeviceListBean alarmDevices = DeviceManager.getInstance().getDataBean(context, sceneDevices.getAssociatedWith());
                if (alarmDevices != null) {
                    getView().showAlarmData(alarmDevices);
                }
            }
        }
    }

    @Override
    public void updateToAlarmScene( List<String> devices, String sceneId, String schedulerId, String sceneName, Map<String, Object> extParam) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setTips("修改场景中...");
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "修改场景");
        // A null extParam means the timer is unchanged. Only the scene's nickname is rewritten in
        // local storage, and success is reported at once.
        if (extParam == null) {
            DeviceListBean updataObj = DeviceManager.getInstance().getDataBean(context, sceneId);
            updataObj.getName().setNickname(sceneName);
            DeviceManager.getInstance().updateDevice(context, sceneId, updataObj);
            ToastUtils.showToast(context, "场景修改成功!");
            getView().showSuccess();
            dialog.dismiss();

        } else {
            updateAlarm(devices, sceneId, schedulerId, sceneName, extParam,dialog);
        }
    }

    private void updateAlarm(List<String> devices, String sceneId, String schedulerId, String sceneName, Map<String, Object> extParam,LoadingDialog dialog) {
        // The first callback gets the timer record as updated by the mesh layer. The second gets a
        // status that is compared with FinishStates.Finish.
        JXManager.getInstance().getMeshManager().updateSchedulerParam(devices, schedulerId, extParam, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean deviceListBean) {
                // The timer record takes the scene name as well.
                deviceListBean.getName().setNickname(sceneName);
                // The scene itself takes the new name too.
                DeviceListBean scene = DeviceManager.getInstance().getDataBean(context, sceneId);
                scene.getName().setNickname(sceneName);
                DeviceManager.getInstance().updateDevice(context, sceneId, scene);
                ParamsBean params = deviceListBean.getExecution().get(0).getParams();
                // Reverses the activity's mapping: ON becomes YES and anything else becomes NO,
                // which is the form showAlarmData reads.
                if (params.getAction().equals("ON")) {
                    params.setAction("YES");
                } else {
                    params.setAction("NO");
                }
                // The execution list is rebuilt holding only the first entry's params.
                List<ExecutionListBean> list = new ArrayList<>();
                ExecutionListBean executionListBean = new ExecutionListBean();
                executionListBean.setParams(params);
                list.add(executionListBean);
                deviceListBean.setExecution(list);
                Logger.loge("-----修改场景定时2----"+new Gson().toJson(deviceListBean));
                // Stored under schedulerId, the same id showAlarmData read from this record.
                DeviceManager.getInstance().updateDevice(context, schedulerId, deviceListBean);
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // The dialog is dismissed on both outcomes; only success closes the screen through
                // showSuccess.
                dialog.dismiss();
                if (integer == FinishStates.Finish.getState()) {
                    getView().showSuccess();
                    ToastUtils.showToast(context, "场景修改成功!");
                } else {
                    ToastUtils.showToast(context, "场景修改失败!");
                }
                return null;
            }
        });
    }


}
