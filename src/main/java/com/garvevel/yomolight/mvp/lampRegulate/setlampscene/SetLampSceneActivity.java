/*
 * Builds a timed scene for the single device named by the "deviceId" intent extra. init puts that
 * device into a LampSceneSelectedAdapter list. The name row opens an input dialog, and the timing
 * row starts SetTimingActivity for a result. onActivityResult replaces extParam with the returned
 * alarm map and writes a summary line. Save needs a name and a non-empty extParam, then hands the
 * ids and extParam to the presenter's addToSceneWithAlarm; the presenter calls showSuccess when
 * both steps finish.
 */
package com.garvevel.yomolight.mvp.lampRegulate.setlampscene;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.dialog.SetInputDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.mvp.lampscene.settiming.SetTimingActivity;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.WeekUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class SetLampSceneActivity extends BaseListenerActivity<SetLampSceneContract.View, SetLampSceneContract.Presenter> implements SetLampSceneContract.View {

    TextView tv_title;
    LinearLayout ll_title_bar;
    TextView tv_set_scene_name, btn_save, tv_select_weeks;
    RecyclerView recyclerView;
    private String scene_name, deviceId;
    private LampSceneSelectedAdapter adapter;
    private List<DeviceListBean> beanList;
    /**
     * Request code that matches the SetTimingActivity reply in onActivityResult.
     */
    public final int REQUESTCODE_TIMING = 10003;
    /**
     * Timer parameters for the scene, passed to SetTimingActivity as JSON under "alarm". The map
     * stays empty until a timing result replaces it, and saving is refused while it is empty.
     */
    private Map<String, Object> extParam = new HashMap<>();
    /**
     * Device ids sent to the presenter; it holds at most the one id taken from the intent.
     */
    private List<String> devices;


    @Override
    public SetLampSceneContract.View createView() {
        return this;
    }

    @Override
    public SetLampSceneContract.Presenter createPresenter() {
        return new SetLampScenePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_lamp_scene;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("创建场景");
        btn_save.setText("保 存");

        devices = new ArrayList<>();
        beanList = new ArrayList<>();
        deviceId = getIntent().getStringExtra("deviceId");
        // The id and its stored DeviceListBean are added only when the extra is present, so the
        // list and the adapter data stay in step.
        if (deviceId != null) {
            devices.add(deviceId);
            DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mContext, deviceId);
            beanList.add(dataBean);
        }
        adapter = new LampSceneSelectedAdapter(mContext, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void showSuccess() {
        // Posts BuildSceneEvent and then SyncEvent before closing; the presenter calls this only
        // on a Finish state.
        EventBus.getDefault().post(new LampEvent.BuildSceneEvent());
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        finish();
    }

    public void onClick(View v) {
        SetInputDialog setInputDialog;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_scene_name:
                String name = tv_set_scene_name.getText().toString().trim();
                setInputDialog = new SetInputDialog();
                setInputDialog.setTitle("输入场景名称");
                // The hint puts the current name in front of the length note unless the name is
                // empty or the "无" placeholder; for example, "Reading" gives "Reading(8个字符以内)".
                String hint_name = "(8个字符以内)";
                if (!name.isEmpty() && !name.equals("无")) {
                    hint_name = name + hint_name;
                }
                setInputDialog.setHintname(hint_name);
                setInputDialog.show(getSupportFragmentManager(), "场景名");
                // The confirmed text replaces the label as entered, and the dialog closes.
                setInputDialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String str) {
                        tv_set_scene_name.setText(str);
                        setInputDialog.dismiss();
                    }
                });
                break;
            case R.id.ll_set_scene_timing:
                startActivityForResult(new Intent(mContext, SetTimingActivity.class).putExtra("alarm", new Gson().toJson(extParam)),REQUESTCODE_TIMING);
                break;

            case R.id.tv_save_scene:
                scene_name = tv_set_scene_name.getText().toString().trim();
                // The "无" placeholder is rejected the same way as an empty name.
                if (scene_name.isEmpty() || scene_name.equals("无")) {
                    ToastUtils.showToast(mContext, "请输入场景名称!");
                } else {
                    if (extParam.isEmpty()) {
                        ToastUtils.showToast(mContext, "请添加定时!");
                    }else {
                        // associatedWith is written into the timer map just before sending, so it
                        // travels with the scheduler parameters.
                        extParam.put("associatedWith", devices.get(0));
                        getPresenter().addToSceneWithAlarm(devices, scene_name,extParam);
                    }
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUESTCODE_TIMING is handled; any other reply leaves extParam
        // and the label as they were.
        if(requestCode==REQUESTCODE_TIMING&&resultCode==RESULT_OK){
            String alarm = data.getStringExtra("alarm");
            LogUtils.d("---时间---"+alarm);
            // Gson reads JSON numbers in a Map<String, Object> as Double, so weekDay, hour and
            // minute go through String.valueOf and parseDouble; for example, 7.0 becomes 7.
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            extParam = new Gson().fromJson(alarm, type);
            // Only the first entry of paramList is shown in the summary.
            List<Map<String, Object>> paramList = (List<Map<String, Object>>) extParam.get("paramList");
            LogUtils.d("--------"+paramList.get(0).get("weekDay"));
            double weekDay = Double.parseDouble(String.valueOf(paramList.get(0).get("weekDay")));
            int hours = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("hour")));
            int minute= (int) Double.parseDouble(String.valueOf(paramList.get(0).get("minute")));
            String mini;
            String hour;
            // Zero-pads both parts, so hour 7 and minute 5 show as "07:05".
            if (minute<10){
                mini="0"+minute;
            }else {
                mini=String.valueOf(minute);
            }
            if (hours<10){
                hour="0"+hours;
            }else {
                hour=String.valueOf(hours);
            }
            // Only "OFF" maps to 关; any other action shows 开.
            String action = paramList.get(0).get("action").equals("OFF")?"关":"开";
            // WeekUtils' day text is compared with spaces removed, so Monday to Friday shows the
            // short label 工作日 and all seven days shows 每天. Any other set of days shows WeekUtils'
            // text as it is.
            if (WeekUtils.getInstance().getSelectWeek((int) weekDay).replaceAll(" ","").equals("周一周二周三周四周五")){
                tv_select_weeks.setText(String.format("%s:%s | 工作日 | %s",hour,mini,action));
            }else if (WeekUtils.getInstance().getSelectWeek((int) weekDay).replaceAll(" ","").equals("周一周二周三周四周五周六周日")){
                tv_select_weeks.setText(String.format("%s:%s | 每天 | %s",hour,mini,action));
            }else {
                tv_select_weeks.setText(String.format("%s:%s | %s | %s",hour,mini, WeekUtils.getInstance().getSelectWeek((int) weekDay),action));
            }
        }

    }
}
