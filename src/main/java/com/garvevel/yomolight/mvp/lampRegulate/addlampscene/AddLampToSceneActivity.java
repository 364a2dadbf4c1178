/*
 * Adds lamps to a scene and saves the scene. Any device passed in the intent is listed first. The
 * presenter then loads the scene's current devices, which are merged in without duplicates. The
 * user can rename the scene and choose a timing through SetTimingActivity. Save checks the input
 * and sends both the old and the new device id lists to the presenter. On success the activity
 * pushes the lamp list to the SDK, posts build and sync events, and closes. Four lists and maps
 * are shared state: olddevices, newdevices, beanList and extParam.
 */
package com.garvevel.yomolight.mvp.lampRegulate.addlampscene;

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
import com.garvevel.yomolight.manager.JXManager;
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

public class AddLampToSceneActivity extends BaseListenerActivity<AddLampToSceneContract.View, AddLampToSceneContract.Presenter> implements AddLampToSceneContract.View {

    LinearLayout ll_title_bar;

    TextView tv_title;

    TextView btn_save;

    TextView tv_set_scene_name;

    RecyclerView recyclerView;

    TextView tv_select_weeks;

    private LampAddSceneSelectedAdapter adapter;

    private List<DeviceListBean> beanList;
    private List<String> olddevices;
    private List<String> newdevices;
    private String deviceId;
    private String sceneId;
    private String scene_name;

    /**
     * Identifies the SetTimingActivity result in onActivityResult.
     */
    public final int REQUESTCODE_TIMING = 10013;

    /**
     * Stays empty until a timing result arrives. An empty map makes save call the overload without
     * a timing map.
     */
    private Map<String,Object> extParam = new HashMap<>();

    @Override
    public AddLampToSceneContract.Presenter createPresenter() {
        return new AddLampToScenePresenter(this);
    }

    @Override
    public AddLampToSceneContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_lamp_to_scene;
    }

    /**
     * The lists are created before the intent device is added. getDevices runs last, so
     * showSceneData always finds them ready. Example: an intent device A and a scene holding A and
     * B give newdevices [A, B], olddevices [A, B] and beanList [A, B].
     */
    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("添加到场景");
        btn_save.setText("保 存");
        beanList = new ArrayList<>();
        olddevices = new ArrayList<>();
        newdevices = new ArrayList<>();
        deviceId = getIntent().getStringExtra("deviceId");
        sceneId = getIntent().getStringExtra("sceneId");
        scene_name = getIntent().getStringExtra("scene_name");
        // Putting the intent device first makes it newdevices.get(0), which save uses as
        // associatedWith.
        if (deviceId != null){
            newdevices.add(deviceId);
            DeviceListBean deviceListBean = DeviceManager.getInstance().getDataBean(mContext, deviceId);
            beanList.add(deviceListBean);
        }
        tv_set_scene_name.setText(scene_name);
        // The adapter is handed beanList itself, and showSceneData later passes the same list
        // back.
        adapter = new LampAddSceneSelectedAdapter(mContext, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        getPresenter().getDevices(sceneId);
    }

    /**
     * olddevices records every id the scene returned, even ids already in newdevices. beanList and
     * newdevices grow together, so their sizes stay equal.
     */
    @Override
    public void showSceneData(List<DeviceListBean> deviceListBeans) {
        // Appends each device once, so a device already in newdevices is not added again to
        // beanList or newdevices.
        for (int i = 0; i < deviceListBeans.size(); i++) {
            String id = deviceListBeans.get(i).getDeviceId();
            olddevices.add(id);
            if (!newdevices.contains(id)) {
                newdevices.add(id);
                beanList.add(deviceListBeans.get(i));
            }
        }
        adapter.setNewData(beanList);
    }

    /**
     * The SDK update and both events come before finish, so other screens are notified before this
     * one closes.
     */
    @Override
    public void showSuccess() {
        JXManager.getInstance().sendLampListToSdk(mContext);
        EventBus.getDefault().post(new LampEvent.BuildSceneEvent());
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_scene_name:
                String inputName = tv_set_scene_name.getText().toString().trim();
                SetInputDialog dialog = new SetInputDialog();
                dialog.setTitle("输入场景名称");
                // The hint is "(8个字符以内)" when the current name is empty or "无". Otherwise the
                // current name is prefixed, for example "客厅(8个字符以内)".
                dialog.setHintname(inputName.isEmpty()||inputName.equals("无")?"(8个字符以内)":inputName+"(8个字符以内)");
                dialog.show(getSupportFragmentManager(), "场景名");
                // The confirm callback writes the entered text into the name view and dismisses
                // the dialog. The name is read back from that view only on save.
                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String content) {
                        tv_set_scene_name.setText(content);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_set_scene_timing:
                // Passes the current timing map as JSON under "alarm", which is "{}" before any
                // timing is chosen.
                Intent intent = new Intent(mContext, SetTimingActivity.class).putExtra("alarm", new Gson().toJson(extParam));
                startActivityForResult(intent,REQUESTCODE_TIMING);
                break;
            case R.id.tv_save_scene://保存
                scene_name = tv_set_scene_name.getText().toString().trim();
                // "无" counts as no name, so saving is refused.
                if (scene_name.isEmpty() || scene_name.equals("无")) {
                    ToastUtils.showToast(mContext, "请输入场景名称!");
                    return;
                }
                // beanList and newdevices have equal sizes, so passing this check makes
                // newdevices.get(0) below valid.
                if (beanList.size() <= 0) {
                    ToastUtils.showToast(mContext, "请添加设备!");
                    return;
                }
                if (!extParam.isEmpty()){
                    // The timing is associated with the first device id, which is the intent
                    // device when one was given.
                    extParam.put("associatedWith",newdevices.get(0));
                    getPresenter().updateToNoAlarmScene(olddevices, newdevices,sceneId, scene_name,extParam);
                }else {
                    getPresenter().updateToNoAlarmScene(olddevices, newdevices, sceneId, scene_name);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for this request code with RESULT_OK replaces extParam. A cancelled timing
        // choice keeps the previous one.
        if (requestCode == REQUESTCODE_TIMING && resultCode == RESULT_OK) {
            String alarmStr = data.getStringExtra("alarm");
            LogUtils.d("---时间---"+alarmStr);
            Type type = new TypeToken<Map<String,Object>>(){}.getType();
            extParam = new Gson().fromJson(alarmStr,type);
            List<Map<String,Object>> paramList = (List<Map<String,Object>>) extParam.get("paramList");
            LogUtils.d("--------"+paramList.get(0).get("weekDay"));
            // Gson reads untyped JSON numbers as Double, so each value goes through a string and
            // parseDouble before truncation.
            double week = Double.parseDouble(String.valueOf(paramList.get(0).get("weekDay")));
            int hour = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("hour")));
            int minutes = (int) Double.parseDouble(String.valueOf(paramList.get(0).get("minute")));
            // Pads single digits, so hour 7.0 and minute 5.0 show as "07:05".
            String min = minutes<10?"0"+minutes : String.valueOf(minutes);
            String hou = hour<10?"0"+hour : String.valueOf(hour);
            // Only the first paramList entry is displayed. An action of "OFF" shows 关 and any
            // other action shows 开.
            String status = ((String) paramList.get(0).get("action")).equals("OFF")?"关":"开";
            tv_select_weeks.setText(hou+":"+min+" | "+ WeekUtils.getInstance().getSelectWeek((int)week)+" | "+status);
        }
    }
}
