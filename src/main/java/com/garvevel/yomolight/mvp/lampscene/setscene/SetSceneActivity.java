/*
 * Builds a new scene from a name, one timer and a list of lamps, then hands them to the presenter
 * to save. Two lists are kept index-aligned: devices holds the device ids sent to the presenter,
 * and beanList holds the beans the adapter shows. Both are filled from the optional "deviceId"
 * extra, then appended from the device picker's result, and shortened at the same position by the
 * delete callback. The timer comes back from SetTimingActivity into extParam and is summarised on
 * screen. When the presenter reports success, showSuccess refreshes the SDK lamp list, posts sync
 * and scene-built events, and closes the screen.
 */
package com.garvevel.yomolight.mvp.lampscene.setscene;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.dialog.SetInputDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampscene.scenedevicelist.SceneDevicesListActivity;
import com.garvevel.yomolight.mvp.lampscene.settiming.SetTimingActivity;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.WeekUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

/*
 *
 * 创建场景
 */
public class SetSceneActivity extends BaseListenerActivity<SetSceneContract.View,SetSceneContract.Presenter> implements SetSceneContract.View {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_set_scene_name)
    TextView tv_set_scene_name;
    @BindView(R.id.recycler_lamp_seleted)
    RecyclerView recyclerView;
    @BindView(R.id.tv_save_scene)
    TextView btn_save;
    @BindView(R.id.tv_select_weeks)
    TextView tv_select_weeks;

    private SceneSelectedAdapter adapter;
    /**
     * Device ids in the same order as beanList; the first id becomes the timer's associatedWith on
     * save.
     */
    private List<String> devices;
    private List<DeviceListBean> beanList;
    /**
     * Tell the timer result apart from the device picker result in onActivityResult.
     */
    public final int REQUESTCODE_TIMING = 10003, REQUESTCODE_DEVICES = 10004;
    /**
     * Stays empty until a timer result arrives, and save refuses while it is empty; a timer result
     * replaces the whole map.
     */
    private Map<String,Object> extParam = new HashMap<>();
    private String scene_name;
    private String deviceId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_scene;
    }

    @Override
    public SetSceneContract.View createView() {
        return this;
    }

    @Override
    public SetSceneContract.Presenter createPresenter() {
        return new SetScenePresenter(this);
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
        if (deviceId!=null){
            // A lamp passed in by the caller starts both lists with one entry, keeping them
            // aligned from index 0.
            devices.add(deviceId);//首次跳转过来的deviceID
            //取此deviceID对应的灯
            DeviceListBean bean = DeviceManager.getInstance().getDataBean(mContext,deviceId);

            beanList.add(bean);//首次给列表中添加第一台灯
        }

        // The adapter shows beanList itself, so later changes to that list are what it displays
        // after setNewData.
        adapter = new SceneSelectedAdapter(mContext,beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);


        adapter.setOnDeleteClickListener(new SceneSelectedAdapter.onDeleteClickListener() {
            @Override
            public void setDeleteClick(int position) {
                // Both lists lose the same index, so devices.get(i) still belongs to
                // beanList.get(i).
                beanList.remove(position);
                devices.remove(position);

                adapter.setNewData(beanList);
            }
        });

    }

    @Override
    public void showSuccess() {

        // Runs only after the presenter's two steps, timer then scene, have both finished
        // successfully.
        JXManager.getInstance().sendLampListToSdk(mContext); // 添加场景成功刷新

        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.BuildSceneEvent());
        finish();
    }

    @OnClick({R.id.ll_back, R.id.ll_set_scene_name, R.id.ll_set_scene_timing,R.id.ll_add_device_to_scene,R.id.tv_save_scene})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_scene_name:
                // "无" is treated as the unset placeholder here and in the save check.
                String nameString = tv_set_scene_name.getText().toString().trim();
                final SetInputDialog dialog = new SetInputDialog();
                dialog.setTitle("输入场景名称");
                if (nameString.isEmpty()||nameString.equals("无")){
                    dialog.setHintname("(8个字符以内)");
                }else {
                    // An existing name is put in the hint, followed by the 8-character limit note.
                    dialog.setHintname(nameString+"(8个字符以内)");
                }
                dialog.show(getSupportFragmentManager(),"场景名");

                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String edittext) {
                        // The label is the only place the chosen name is kept; save reads it back
                        // from there.
                        tv_set_scene_name.setText(edittext);
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.ll_set_scene_timing:
                // The current timer map goes along as JSON under "alarm"; it stays empty if no
                // timer has been set yet.
                startActivityForResult(new Intent(mContext, SetTimingActivity.class).putExtra("alarm",new Gson().toJson(extParam)),REQUESTCODE_TIMING);
                break;

            case R.id.ll_add_device_to_scene:
                // The picker opens only when at least one device is saved on the phone; otherwise
                // a toast explains that none are bound.
                if (DeviceManager.getInstance().getSaveDeviceList(mContext)!=null && DeviceManager.getInstance().getSaveDeviceList(mContext).size()>0){

                    // The ids already chosen go along as JSON under "devices".
                    startActivityForResult(new Intent(mContext, SceneDevicesListActivity.class).putExtra("devices",new Gson().toJson(devices)),REQUESTCODE_DEVICES);
                }
                else {

                    ToastUtils.showToast(mContext, "当前手机未绑定任何设备!");
                }

                break;
            case R.id.tv_save_scene:
                scene_name =tv_set_scene_name.getText().toString().trim();
                // Checks run in this order: name, then timer, then at least one device; the first
                // one that fails shows its toast and nothing is saved.
                if (scene_name.isEmpty() || scene_name.equals("无")){
                    ToastUtils.showToast(mContext, "请输入场景名称!");
                }else if (extParam.isEmpty()){
                    ToastUtils.showToast(mContext, "请添加定时!");
                }
                else {

                    if (beanList.size()<=0){
                        ToastUtils.showToast(mContext, "请添加设备!");
                        return;
                    }
                    // The timer is tied to the first listed device before the presenter creates
                    // it.
                    extParam.put("associatedWith",devices.get(0));
                    //添加场景
                    getPresenter().addToSceneWithAlarm(devices,scene_name,extParam);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TIMING){
            // -1 is Activity.RESULT_OK; a cancelled timer screen leaves extParam as it was.
            if (resultCode == -1){
                // A fastjson JSONObject is itself a Map, so it replaces extParam directly and is
                // later sent to the presenter unchanged.
                extParam = JSON.parseObject(data.getStringExtra("alarm"));

                List<Map<String,Object>> list = (List<Map<String, Object>>) extParam.get("paramList");
                // Only the first paramList entry is used to build the summary.
                int weekDay = (int) list.get(0).get("weekDay");

                // Going through String and then Double accepts both integer and decimal JSON
                // numbers, e.g. 7 or 7.0 both give 7.
                int hourInt = (int) Double.parseDouble(String.valueOf(list.get(0).get("hour")));

                int minuteInt = (int) Double.parseDouble(String.valueOf(list.get(0).get("minute")));
                String actionStr = (String) list.get(0).get("action");

                //分钟
                String minute;
                // Pads to two digits: 5 becomes "05", 30 stays "30".
                if (minuteInt<10){
                    minute = "0"+minuteInt;
                }else {
                    minute = String.valueOf(minuteInt);
                }
                //小时
                String hour;
                if (hourInt<10){
                    hour ="0"+hourInt;
                }else {
                    hour = String.valueOf(hourInt);
                }

                // Spaces are stripped from the weekday text before comparing; Monday to Friday
                // shows as, e.g., "07:30 | 工作日 | 开".
                if (WeekUtils.getInstance().getSelectWeek(weekDay).replaceAll(" ","").equals("周一周二周三周四周五")){//工作日
                    tv_select_weeks.setText(String.format("%s:%s | 工作日 | %s",hour,minute,(actionStr!=null && actionStr.equals("ON"))?"开":"关"));
                }else {
                    // All seven days are shown as 每天; any other set of days is shown with its own
                    // weekday text.
                    if (WeekUtils.getInstance().getSelectWeek(weekDay).replaceAll(" ","").equals("周一周二周三周四周五周六周日")){//每天
                        tv_select_weeks.setText(String.format("%s:%s | 每天 | %s",hour,minute,(actionStr!=null && actionStr.equals("ON"))?"开":"关"));
                    }else {//选择星期
                        tv_select_weeks.setText(String.format("%s:%s | %s | %s",hour,minute,WeekUtils.getInstance().getSelectWeek(weekDay),(actionStr!=null && actionStr.equals("ON"))?"开":"关"));
                    }
                }
            }
        }else if (requestCode == REQUESTCODE_DEVICES){

            if (resultCode == -1){
                String listString = data.getStringExtra("devices");
                // An empty result string leaves both lists unchanged.
                if (!listString.isEmpty()){
                    Type listType = new TypeToken<List<DeviceListBean>>() {}.getType();
                    Gson gson = new Gson();
                    List<DeviceListBean> list = gson.fromJson(listString, listType);

                    // New beans and their ids are appended in the same order, which keeps the two
                    // lists aligned.
                    beanList.addAll(list);
                    for (int i = 0;i<list.size();i++){
                        devices.add(list.get(i).getDeviceId());
                    }

                    adapter.setNewData(beanList);
                }
            }
        }
    }
}
