/*
 * Edits an existing lamp scene: its name and, when the scene has one, the timer that drives it. On
 * start it reads the scene id from the launching intent and asks the presenter to load the scene.
 * The presenter answers through showSceneData with the member lamps and through showAlarmData with
 * the linked timer. The timer is kept as two parameter maps: a snapshot, and a working copy that
 * the timing screen may replace through onActivityResult. Saving compares the two as JSON to
 * decide whether only the name or the timer as well is sent, and showSuccess closes the screen
 * once the presenter reports success.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenealarm;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.dialog.SetInputDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampscene.settiming.SetTimingActivity;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.WeekUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

public class ResetSceneActivity extends BaseListenerActivity<ResetSceneContract.View, ResetSceneContract.Presenter> implements ResetSceneContract.View {


    @BindView(R.id.recycler_lamp_seleted)
    RecyclerView recyclerView;

    @BindView(R.id.tv_set_scene_name)
    TextView tv_set_scene_name;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;

    @BindView(R.id.tv_reset_select_weeks)
    TextView tv_reset_select_weeks;
    @BindView(R.id.tv_save_scene)
    TextView btn_save;
    /**
     * Built over beanList itself, so rows appended to beanList appear once setNewData is called.
     */
    private ResetSceneSelectedAdapter adapter;


    private String scene_name;
    /**
     * Id of the linked timer record, set only in showAlarmData; it stays null when the scene has
     * no timer.
     */
    private String schedulerId;
    private String sceneId;
    private String title;
    private List<DeviceListBean> beanList;
    /**
     * Lamp ids, appended in step with beanList, so a non-empty beanList means devices.get(0)
     * exists at save time.
     */
    private List<String> devices;
    public final int REQUESTCODE_TIMING = 10011;
    /**
     * Timer fields in the form the scheduler takes, with action stored as ON or OFF.
     */
    private Map<String, Object> param = new HashMap<>();
    /**
     * Timer as loaded. It stays empty when no timer was shown, and then it equals an untouched
     * newextParam.
     */
    private Map<String, Object> oldextParam = new HashMap<>();
    /**
     * Working timer. It is sent to the timing screen and on save, and onActivityResult replaces it
     * wholesale with the parsed result.
     */
    private Map<String, Object> newextParam = new HashMap<>();


    @Override
    public ResetSceneContract.View createView() {
        return this;
    }

    @Override
    public ResetSceneContract.Presenter createPresenter() {
        return new ResetScenePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_scene;
    }


    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("场景管理");
        btn_save.setText("保 存");
        devices = new ArrayList<>();
        // Both extras come from the launching screen; title is shown as the current scene name.
        title = getIntent().getStringExtra("title");
        sceneId = getIntent().getStringExtra("sceneId");
        tv_set_scene_name.setText(title);
        beanList = new ArrayList<>();
        adapter = new ResetSceneSelectedAdapter(mContext, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Loading runs last, after the lists and adapter exist, because the presenter's callbacks
        // append to them.
        getPresenter().getSceneData(sceneId);
    }


    @Override
    public void showSceneData(List<DeviceListBean> deviceList) {
        // Rows and their ids are appended together, keeping devices aligned with beanList.
        beanList.addAll(deviceList);
        for (int i = 0; i < deviceList.size(); i++) {
            devices.add(deviceList.get(i).getDeviceId());
        }
        adapter.setNewData(beanList);
    }

    @Override
    public void showAlarmData(DeviceListBean deviceListBean) {
        // The timer record's own device id is the scheduler id used when saving.
        schedulerId = deviceListBean.getDeviceId();
        String extType = deviceListBean.getExtType();
        // Only the first execution entry is read. Hour 7 and minute 5 display as 07:05 after the
        // padding below.
        int hour = deviceListBean.getExecution().get(0).getParams().getHour();
        int minute = deviceListBean.getExecution().get(0).getParams().getMinute();
        int weekDay = deviceListBean.getExecution().get(0).getParams().getWeekDay();
        int status = deviceListBean.getExecution().get(0).getParams().getStatus();
        String action = deviceListBean.getExecution().get(0).getParams().getAction();
        String m = minute < 10 ? "0" + minute : String.valueOf(minute);
        String h = hour < 10 ? "0" + hour : String.valueOf(hour);
        // The WeekUtils label is compared with spaces removed. The five-weekday string gets the
        // workday label, all seven days get the every-day label, and any other set shows the label
        // itself. An action of YES shows the on word; anything else shows the off word.
        if (WeekUtils.getInstance().getSelectWeek(weekDay).replaceAll(" ", "").equals("周一周二周三周四周五")) {

            tv_reset_select_weeks.setText(String.format("%s:%s | 工作日 | %s", h, m, !action.equals("YES") ? "关" : "开"));
        } else if (WeekUtils.getInstance().getSelectWeek(weekDay).replaceAll(" ", "").equals("周一周二周三周四周五周六周日")) {

            tv_reset_select_weeks.setText(String.format("%s:%s | 每天 | %s", h, m, !action.equals("YES") ? "关" : "开"));
        } else {

            tv_reset_select_weeks.setText(String.format("%s:%s | %s | %s", h, m, WeekUtils.getInstance().getSelectWeek(weekDay), !action.equals("YES") ? "关" : "开"));
        }

        param.put("weekDay", weekDay);
        param.put("hour", hour);
        param.put("minute", minute);
        param.put("status", status);
        // The stored timer uses YES/NO while the scheduler parameters use ON/OFF, so the action is
        // translated here; the presenter maps it back after saving.
        if (action.equals("YES")) {
            param.put("action", "ON");
        } else {
            param.put("action", "OFF");
        }
        List<Map<String, Object>> info_list = new ArrayList<>();
        // Both maps hold this same list and param instance, so they serialize identically until
        // onActivityResult swaps in a new newextParam.
        info_list.add(param);
        oldextParam.put("extType", extType);
        oldextParam.put("paramList", info_list);
        newextParam.put("extType", extType);
        newextParam.put("paramList", info_list);

    }


    @Override
    public void showSuccess() {
        // Pushes the lamp list to the SDK, posts sync and scene-refresh events for other screens,
        // then closes.
        JXManager.getInstance().sendLampListToSdk(mContext);
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.RefreshSceneEvent());
        finish();
    }

    @OnClick({R.id.ll_back, R.id.ll_set_scene_name, R.id.ll_set_scene_timing, R.id.tv_save_scene})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_scene_name:
                String sceneName = tv_set_scene_name.getText().toString().trim();
                SetInputDialog dialog = new SetInputDialog();
                dialog.setTitle("输入场景名称");
                // The hint includes the current name unless the name is empty or the placeholder;
                // in that case only the length note is shown.
                dialog.setHintname(sceneName.isEmpty() || sceneName.equals("无") ? "(8个字符以内)" : sceneName + "(8个字符以内)");
                dialog.show(getSupportFragmentManager(), "场景名");
                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String name) {
                        // Only the label changes here; the name reaches storage when save is
                        // tapped.
                        tv_set_scene_name.setText(name);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_set_scene_timing:
                Intent intent1 = new Intent(mContext, SetTimingActivity.class);
                // The working timer goes out as JSON under the alarm key, and the result returns
                // under the same key.
                intent1.putExtra("alarm", new Gson().toJson(newextParam));
                startActivityForResult(intent1, REQUESTCODE_TIMING);
                break;
            case R.id.tv_save_scene:
                scene_name = tv_set_scene_name.getText().toString().trim();
                // The placeholder text counts as no name.
                if (!scene_name.isEmpty() && !scene_name.equals("无")) {
                    if (beanList.size() <= 0) {
                        ToastUtils.showToast(mContext, "请添加设备!");
                        return;
                    }

                    // Equal JSON means the timer was not edited, so a null extParam tells the
                    // presenter to rename only. With no timer loaded, both maps are empty and also
                    // match.
                    if (new Gson().toJson(oldextParam).equals(new Gson().toJson(newextParam))) {

                        getPresenter().updateToAlarmScene(devices, sceneId, schedulerId, scene_name, null);
                    } else {
                        // The first lamp's id is attached as associatedWith before the scheduler
                        // update. devices is non-empty because beanList was checked above.
                        newextParam.put("associatedWith", devices.get(0));
                        getPresenter().updateToAlarmScene(devices, sceneId, schedulerId, scene_name, newextParam);
                    }
                } else {
                    ToastUtils.showToast(mContext, "请输入场景名称!");

                }
                break;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TIMING) {
            if (resultCode == Activity.RESULT_OK) {
                // The result is parsed with fastjson into a JSONObject, which becomes the new
                // working map.
                newextParam = JSON.parseObject(data.getStringExtra("alarm"));
                List<Map<String, Object>> info_list = (List<Map<String, Object>>) newextParam.get("paramList");
                // Values pass through String and Double, so both 7 and 7.0 in the JSON yield 7.
                int weekDay = (int) Double.parseDouble(String.valueOf(info_list.get(0).get("weekDay")));
                int hour = (int) Double.parseDouble(String.valueOf(info_list.get(0).get("hour")));
                int minute = (int) Double.parseDouble(String.valueOf(info_list.get(0).get("minute")));
                String action = (String) info_list.get(0).get("action");
                String m = minute < 10 ? "0" + minute : String.valueOf(minute);
                String h = hour < 10 ? "0" + hour : String.valueOf(hour);
                // The action is already in ON/OFF form here. A null action, or anything but ON,
                // shows the off word; the label rules otherwise match showAlarmData.
                if (WeekUtils.getInstance().getSelectWeek(weekDay).replaceAll(" ", "").equals("周一周二周三周四周五")) {

                    tv_reset_select_weeks.setText(String.format("%s:%s | 工作日 | %s", h, m, action == null || !action.equals("ON") ? "关" : "开"));
                } else if (WeekUtils.getInstance().getSelectWeek(weekDay).replaceAll(" ", "").equals("周一周二周三周四周五周六周日")) {

                    tv_reset_select_weeks.setText(String.format("%s:%s | 每天 | %s", h, m, action == null || !action.equals("ON") ? "关" : "开"));
                } else {

                    tv_reset_select_weeks.setText(String.format("%s:%s | %s | %s", h, m, WeekUtils.getInstance().getSelectWeek(weekDay), action == null || !action.equals("ON") ? "关" : "开"));
                }
            }
        }
    }
}
