/*
 * Binds each scene row to its title, a timer summary and an on/off switch, and turns a switch tap
 * into a scheduler update on the mesh. convert looks up the scene's timer bean through
 * DeviceManager by the row's associatedWith id, formats the first execution's hour, minute,
 * weekday and action, and wires the switch. A tap reloads those values into the shared timer
 * fields, then openAlarm or closeAlarm builds one parameter map per sub-device and sends it
 * through updateSchedulerParam. Its first callback rewrites the returned action to YES or NO and
 * stores the bean locally; the second dismisses the loading dialog and, on success, sets the
 * switch.
 */
package com.garvevel.yomolight.mvp.main.fragment_scene;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.SchedulerType;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.ExecutionListBean;
import com.telbevan.iot.api.bean.ParamsBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.Logger;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.WeekUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class HomeSceneAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    /**
     * Base timer parameters reused by openAlarm and closeAlarm; every call overwrites weekDay,
     * hour, minute, status and action, and each sub-device then gets its own copy with an index
     * added.
     */
    private Map<String, Object> param = new HashMap<>();
    /**
     * Request body passed to updateSchedulerParam, also reused across calls; extType, paramList
     * and associatedWith are replaced before each send.
     */
    private Map<String, Object> extParam = new HashMap<>();
    //定时id
    private String associatedWith;
    //定时小时
    private int hour;
    //定时分钟
    private int minute;
    //定时周几
    private int weekday;
    //定时开关状态
    private int status;
    //定时打开还是关闭灯
    private String action;

    /**
     * Rows are inflated from item_recyclerview_scene; the list passed in is the fragment's
     * sceneList, which the fragment clears and refills on every reload.
     */
    public HomeSceneAdapter(List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_scene, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        TextView tv_scene_title = helper.getView(R.id.tv_scene_title);
        TextView tv_scene_timing = helper.getView(R.id.tv_scene_timing);
        ImageView switch_scene = helper.getView(R.id.switch_scene);

        tv_scene_title.setText(item.getName().getNickname());
        // A recycled view may still hold another row's timer text, selection and click listener,
        // so all three are reset before the timer check.
        tv_scene_timing.setText("");
        switch_scene.setSelected(false);
        switch_scene.setOnClickListener(null);
        //不为空判断是否有定时
        if (item.getAssociatedWith() != null) {
            // The timer fields are shared by every row. Each convert overwrites them, so a tap
            // reads its own row's timer into them again before openAlarm or closeAlarm.
            associatedWith = item.getAssociatedWith();
            // The result is used without a null check, so a bean must exist for every
            // associatedWith id; its sub-list gives the device ids the scheduler request targets,
            // captured here per row for the click handler.
            DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mContext, item.getAssociatedWith());
            List<String> devices = new ArrayList<>();
            List<DeviceListBean> subList = dataBean.getSubList();
            for (int i = 0; i < subList.size(); i++) {
                devices.add(subList.get(i).getDeviceId());
            }
            // Only a timer with at least one execution gets a summary and a working switch;
            // otherwise the row keeps the blank text and the unselected, listener-free switch set
            // above.
            if (dataBean.getExecution() != null && dataBean.getExecution().size() > 0) {
                hour = dataBean.getExecution().get(0).getParams().getHour();
                minute = dataBean.getExecution().get(0).getParams().getMinute();
                weekday = dataBean.getExecution().get(0).getParams().getWeekDay();
                action = dataBean.getExecution().get(0).getParams().getAction();
                // When the status is null, the timer is shown as off.
                if (dataBean.getExecution().get(0).getParams().getStatus() != null) {
                    status = dataBean.getExecution().get(0).getParams().getStatus();
                } else {
                    status = 0;
                }

                // Pads to two digits: hour 7 and minute 5 become "07" and "05", while hour 14
                // stays "14".
                String minute1 = minute < 10 ? ("0" + minute) : (minute + "");
                String hour1 = hour < 10 ? ("0" + hour) : (hour + "");
                // The week text from WeekUtils is compared with spaces removed: Monday to Friday
                // shows the workday label, all seven days the every-day label, anything else the
                // week text itself; action "YES" shows 开 (on) and any other value 关 (off).
                // Example: Monday to Friday, 7:05, YES gives "工作日 07:05 | 开".
                if (WeekUtils.getInstance().getSelectWeek(weekday).replaceAll(" ", "").equals("周一周二周三周四周五")) {
                    tv_scene_timing.setText(String.format("工作日 %s:%s | %s", hour1, minute1, action.equals("YES") ? "开" : "关"));
                } else if (WeekUtils.getInstance().getSelectWeek(weekday).replaceAll(" ", "").equals("周一周二周三周四周五周六周日")) {
                    tv_scene_timing.setText(String.format("每天 %s:%s | %s", hour1, minute1, action.equals("YES") ? "开" : "关"));
                } else {
                    tv_scene_timing.setText(String.format("%s %s:%s | %s", WeekUtils.getInstance().getSelectWeek(weekday), hour1, minute1, action.equals("YES") ? "开" : "关"));
                }

                // Only status 1 selects the switch; 0, the null fallback and any other value show
                // it off.
                if (status == 1) {
                    //打开
                    switch_scene.setSelected(true);
                } else {
                    //关闭
                    switch_scene.setSelected(false);
                }

                switch_scene.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored bean at tap time, so a timer edited since binding is
                        // sent with its current values; status is not reread because each request
                        // sets its own.
                        ParamsBean params = DeviceManager.getInstance().getDataBean(mContext, item.getAssociatedWith()).getExecution().get(0).getParams();
                        associatedWith = item.getAssociatedWith();
                        hour = params.getHour();
                        minute = params.getMinute();
                        weekday = params.getWeekDay();
                        action = params.getAction();
                        // An unselected switch sends the enable request and also activates the
                        // scene right away, without waiting for the scheduler result; a selected
                        // switch sends only the disable request.
                        if (!switch_scene.isSelected()) {
                            openAlarm(devices, item.getAssociatedWith(), switch_scene);
                            String deviceId = item.getDeviceId();
                            openScene(deviceId);
                        } else {
                            closeAlarm(devices, item.getAssociatedWith(), switch_scene);
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks the mesh manager to run the scene with the given id; the completion code is ignored, so
     * a failed activation shows nothing to the user.
     */
    public void openScene(final String sceneId) {
        JXManager.getInstance().getMeshManager().activateScene(sceneId, "", null, null, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                return null;
            }
        });
    }

    /**
     * 更新定时关闭状态
     */
    private void closeAlarm(List<String> devices, String alarmId, final ImageView img) {
        //更新加载框
        final LoadingDialog loadingDialog = new LoadingDialog();
        // The dialog is shown before the request and dismissed only in the completion callback;
        // mContext must be an AppCompatActivity for the cast to succeed.
        loadingDialog.setTips("关闭中...");
        loadingDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "关闭定时");

        DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mContext, alarmId);
        List<Map<String, Object>> paramList = new ArrayList<>();
        param.put("weekDay", weekday);
        param.put("hour", hour);
        param.put("minute", minute);
        param.put("status", 0);//其他为关闭
        // Disabling keeps the direction in the action: YES becomes ON_DISABLED, anything else
        // OFF_DISABLED, sent with status 0.
        if (action.equals("YES")) {
            param.put("action", "ON_DISABLED");
        } else {
            param.put("action", "OFF_DISABLED");
        }

        // Sub-devices with an empty execution list or a null first execution are skipped; each
        // kept one gets a copy of param plus its own index, so three sub-devices with timers give
        // three maps differing only in index.
        for (int i = 0; i < dataBean.getSubList().size(); i++) {
            if (!dataBean.getSubList().get(i).getExecution().isEmpty() && dataBean.getSubList().get(i).getExecution().get(0) != null) {
                Map<String, Object> indexParam = new HashMap<>(param);
                indexParam.put("index", dataBean.getSubList().get(i).getExecution().get(0).getParams().getIndex());
                paramList.add(indexParam);
            }
        }
        // MULTI marks the request as carrying the per-device paramList; associatedWith is the
        // shared field last written by convert or the tap.
        extParam.put("extType", SchedulerType.MULTI.name());
        extParam.put("paramList", paramList);
        extParam.put("associatedWith", associatedWith);
        Logger.loge("------更新关闭定时extParam----" + new Gson().toJson(extParam));
        // devices come from the row's sub-list and alarmId is the timer bean id; the first
        // callback receives the updated bean, the second a completion code.
        JXManager.getInstance().getMeshManager().updateSchedulerParam(devices, alarmId, extParam, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean deviceListBean) {
                Logger.loge("------更新关闭定时1----" + new Gson().toJson(deviceListBean));
                //更新本地deviceListBean
                ParamsBean paramsBean = deviceListBean.getExecution().get(0).getParams();
                // Maps the device action back to the YES/NO form that convert reads: ON_DISABLED
                // contains ON and becomes YES, OFF_DISABLED becomes NO.
                if (paramsBean.getAction().contains("ON")) {
                    paramsBean.setAction("YES");
                } else {
                    paramsBean.setAction("NO");
                }
                // Replaces the bean's execution list with a single entry holding these params,
                // since convert and the tap read only the first execution.
                List<ExecutionListBean> executionListBeanList = new ArrayList<>();
                ExecutionListBean executionListBean = new ExecutionListBean();
                executionListBean.setParams(paramsBean);
                executionListBeanList.add(executionListBean);
                deviceListBean.setExecution(executionListBeanList);
                Logger.loge("------更新关闭定时2----" + new Gson().toJson(deviceListBean));
                // Stores the bean under alarmId so the next bind and the next tap read these
                // values.
                DeviceManager.getInstance().updateDevice(mContext, alarmId, deviceListBean);
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                loadingDialog.dismiss();
                //更新UI
                Logger.loge("----关闭定时状态---" + integer);
                // Only the Finish state turns the switch off; any other code leaves it selected
                // and shows the failure toast.
                if (integer == FinishStates.Finish.getState()) {
                    img.setSelected(false);
                    ToastUtils.showToast(mContext, "关闭成功!");
                } else {
                    ToastUtils.showToast(mContext, "关闭失败!");
                }
                return null;
            }
        });
    }

    /**
     * 更新定时打开状态
     */
    private void openAlarm(List<String> devices, String alarmId, final ImageView img) {
        //更新加载框
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setTips("开启中...");
        loadingDialog.setTimer(true);
        loadingDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "开启场景");


        DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mContext, alarmId);
        List<Map<String, Object>> paramList = new ArrayList<>();
        param.put("weekDay", weekday);
        param.put("hour", hour);
        param.put("minute", minute);
        // Enabling sends status 1 and a plain ON or OFF derived from the YES/NO action.
        param.put("status", 1);//打开
        if (action.equals("YES")) {
            param.put("action", "ON");
        } else {
            param.put("action", "OFF");
        }

        // Same per-device expansion as closeAlarm: only sub-devices whose first execution exists
        // get an indexed copy of param.
        for (int i = 0; i < dataBean.getSubList().size(); i++) {

            if (!dataBean.getSubList().get(i).getExecution().isEmpty() && dataBean.getSubList().get(i).getExecution().get(0) != null) {
                Map<String, Object> indexParam = new HashMap<>(param);
                indexParam.put("index", dataBean.getSubList().get(i).getExecution().get(0).getParams().getIndex());
                paramList.add(indexParam);
            }
        }
        extParam.put("extType", SchedulerType.MULTI.name());
        extParam.put("paramList", paramList);
        extParam.put("associatedWith", associatedWith);
        JXManager.getInstance().getMeshManager().updateSchedulerParam(devices, alarmId, extParam, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean deviceListBean) {
                Logger.loge("------更新打开定时1----" + new Gson().toJson(deviceListBean));
                //更新本地deviceListBean
                ParamsBean paramsBean = deviceListBean.getExecution().get(0).getParams();
                // Here only an exact ON maps back to YES; OFF and any other value become NO.
                if (paramsBean.getAction().equals("ON")) {
                    paramsBean.setAction("YES");
                } else {
                    paramsBean.setAction("NO");
                }
                List<ExecutionListBean> executionListBeanList = new ArrayList<>();
                ExecutionListBean executionListBean = new ExecutionListBean();
                executionListBean.setParams(paramsBean);
                executionListBeanList.add(executionListBean);
                deviceListBean.setExecution(executionListBeanList);
                Logger.loge("------更新打开定时2----" + new Gson().toJson(deviceListBean));
                DeviceManager.getInstance().updateDevice(mContext, alarmId, deviceListBean);
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                loadingDialog.dismiss();
                //更新UI
                if (integer == FinishStates.Finish.getState()) {
                    // On success the switch is selected and RefreshSceneEvent is posted;
                    // HomeSceneFragment handles it by resending the lamp list and reloading
                    // scenes, which rebinds every row.
                    img.setSelected(true);
                    //通知定时页面刷新
                    EventBus.getDefault().post(new LampEvent.RefreshSceneEvent());
                    ToastUtils.showToast(mContext, "开启成功!");
                } else {
                    ToastUtils.showToast(mContext, "开启失败,请重试!");
                }
                return null;
            }
        });
    }
}
