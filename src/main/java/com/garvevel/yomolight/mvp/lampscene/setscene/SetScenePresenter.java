/*
 * Saves a scene in two dependent mesh calls, sharing one loading dialog and the alarmbean field.
 * addToSceneWithAlarm first creates a timer from extParam; its data callback rewrites the returned
 * bean's first execution to status 1 and action YES or NO, stores it in alarmbean and saves it. On
 * a Finish result it calls addAlarmToScene, which creates the scene, links it to alarmbean's
 * device id, names it, and saves it. Every failure result dismisses the dialog and shows a toast;
 * only a Finish from the second step calls showSuccess.
 */
package com.garvevel.yomolight.mvp.lampscene.setscene;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SetScenePresenter extends SetSceneContract.Presenter {

    /**
     * Must be an AppCompatActivity, because the loading dialog is shown through its fragment
     * manager.
     */
    private Context context;
    /**
     * Written by the scheduler's data callback and read by the scene's data callback, so the timer
     * step has to have delivered its bean first.
     */
    private DeviceListBean alarmbean;

    public SetScenePresenter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void addToSceneWithAlarm(final List<String> devices, final String scene_name, Map<String, Object> extParam) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.setTips("添加场景中...");
        // The dialog stays up through both steps and is dismissed only when one of them reports a
        // final result.
        dialog.show(((AppCompatActivity)context).getSupportFragmentManager(),"添加场景");

        //创建定时
        JXManager.getInstance().getMeshManager().addDevicesToScheduler(devices, null , extParam, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean bean) {
                Logger.loge("-----添加定时---"+new Gson().toJson(bean));

                // Only the first execution's params are kept.
                ParamsBean params = bean.getExecution().get(0).getParams();

                String action = params.getAction();

                params.setStatus(1);
                // An ON action is stored as YES; any other action, including OFF, becomes NO.
                if (action.equals("ON")){
                    params.setAction("YES");
                }else {
                    params.setAction("NO");
                }


                // The execution list is replaced by a single entry holding the rewritten params,
                // so any other entries in the bean are dropped.
                List<ExecutionListBean> list = new ArrayList<>();
                ExecutionListBean executionListBean = new ExecutionListBean();
                executionListBean.setParams(params);
                list.add(executionListBean);
                bean.setExecution(list);

                Logger.loge("-----添加定时2---"+new Gson().toJson(bean));
                alarmbean = bean;

                DeviceManager.getInstance().saveData(context,alarmbean);

                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {

                Logger.loge("-----创建定时返回---"+integer);
                // Only Finish moves on to the scene step, and the dialog is passed along still
                // showing.
                if (integer == FinishStates.Finish.getState()){

                    addAlarmToScene(devices,scene_name,dialog);

                }else if (integer ==FinishStates.SchedulerTimeRepeat.getState()){
                    ToastUtils.showToast(context,"重复定时!");
                    dialog.dismiss();
                }else if (integer ==FinishStates.ReachedSchedulerLimitation.getState()){
                    ToastUtils.showToast(context,"已达到最大定时数量!");
                    dialog.dismiss();
                }else if (integer ==FinishStates.Timeout.getState()){
                    ToastUtils.showToast(context,"创建定时超时!");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    ToastUtils.showToast(context,"创建定时失败!");
                }

                return null;
            }
        });
    }

    private void addAlarmToScene(List<String> devices, final String scene_name, final LoadingDialog dialog) {
        // The scene gets a fresh map holding only its name; the timer's extParam is not reused.
        Map<String, Object> extParam = new HashMap<>();
        extParam.put("name", scene_name);

        JXManager.getInstance().getMeshManager().addDevicesToScene(devices, null, extParam, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean bean) {

                //关联定时后保存此场景
                bean.setAssociatedWith(alarmbean.getDeviceId());
                // The scene is named here with the user's text and saved locally after being
                // linked to the timer's device id.
                bean.getName().setNickname(scene_name);
                DeviceManager.getInstance().saveData(context,bean);

                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // Dismissed before checking the status, so every outcome of the second step closes
                // it.
                dialog.dismiss();

                if (integer == FinishStates.Finish.getState()){
                    ToastUtils.showToast(context,"场景创建成功!");
                    // The only path that tells the view to refresh and close.
                    getView().showSuccess();
                }else if (integer ==FinishStates.Timeout.getState()){
                    ToastUtils.showToast(context,"场景创建超时!");
                }else {
                    ToastUtils.showToast(context,"场景创建失败!");
                }
                return null;
            }
        });
    }

}
