/*
 * Edits an existing lamp scene that has no alarm. It loads the scene's member devices through the
 * presenter and lets the user rename the scene, add or delete devices and optionally attach a
 * timing. It then hands the old and new device id lists to the presenter to save. Two
 * index-aligned lists, beanList for display and newdevices for ids, change together on the initial
 * load, on deletes and on device picker results, while olddevices keeps the ids the scene had when
 * loaded. A timing chosen in the timing screen is held in extParam and decides which presenter
 * overload the save button calls.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenenoalarm;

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
import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 重新设置场景＜无闹钟＞
 */
public class ResetSceneNoActivity extends BaseListenerActivity<ResetSceneNoContract.View, ResetSceneNoContract.Presenter> implements ResetSceneNoContract.View {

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
    @BindView(R.id.tv_reset_select_weeks)
    TextView tv_reset_select_weeks;

    /**
     * Rows shown in the list, kept index-aligned with newdevices so one row position removes the
     * matching id from both.
     */
    private List<DeviceListBean> beanList;
    private ResetSceneNoSelectedAdapter adapter;
    /**
     * Request codes let onActivityResult tell a device picker result (REQUESTCODE_SCENE) from a
     * timing screen result (REQUESTCODE_TIMING).
     */
    public final int REQUESTCODE_SCENE = 10010;
    public final int REQUESTCODE_TIMING = 10011;

    /**
     * Ids the scene held when loaded, filled only by showSceneData; the presenter removes these
     * before adding the new set.
     */
    private List<String> olddevices;
    /**
     * Ids the scene should hold after saving: it starts as a copy of olddevices, grows with picker
     * results and shrinks with deletes.
     */
    private List<String> newdevices;
    private String sceneId;
    private String scene_name;
    private String title;

    /**
     * Timing parameters from the timing screen, empty until one is chosen; whether it is empty at
     * save time selects the plain or the timed update.
     */
    private Map<String, Object> extParam = new HashMap<>();

    @Override
    public ResetSceneNoContract.Presenter createPresenter() {
        return new ResetSceneNoPresenter(this);
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        // Places the title bar below the status bar and switches the status bar to a dark font.
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("场景管理");
        btn_save.setText("保 存");

        olddevices = new ArrayList<>();
        newdevices = new ArrayList<>();

        // The caller supplies the current scene name under "title" and the scene id under
        // "sceneId"; the id is what loading and both save paths use.
        title = getIntent().getStringExtra("title");
        sceneId = getIntent().getStringExtra("sceneId");

        tv_set_scene_name.setText(title);

        beanList = new ArrayList<>();
        adapter = new ResetSceneNoSelectedAdapter(mContext, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        //设置删除监听
        adapter.setOnDeleteClickListener(new ResetSceneNoSelectedAdapter.onDeleteClickListener() {
            @Override
            public void setDeleteClick(int pos) {
                // The same position is removed from both lists so they stay aligned, and
                // setNewData then redraws the rows.
                beanList.remove(pos);
                newdevices.remove(pos);

                adapter.setNewData(beanList);
            }
        });

        // Called last, after the lists and adapter exist, because the presenter calls
        // showSceneData directly from getSceneData and that appends to them.
        getPresenter().getSceneData(sceneId);
    }

    @Override
    public void showSceneData(List<DeviceListBean> lists) {
        // Appends and copies each id into both olddevices and newdevices so the two start equal,
        // e.g. loading devices A and B gives [A, B] in each.
        beanList.addAll(lists);
        for (int i=0;i<lists.size();i++){
            olddevices.add(lists.get(i).getDeviceId());
            newdevices.add(lists.get(i).getDeviceId());
        }
        adapter.setNewData(beanList);
    }

    @Override
    public void showSuccess() {
        // Posts a sync event and a refresh-scene event for subscribers, then closes this screen.
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.RefreshSceneEvent());
        finish();
    }

    @Override
    public ResetSceneNoContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_scene_no;
    }


    // 也可以使用 @OnClick({R.id.xxx,R.id.xxx}) 标记在你想要的方法前，进行点击事件。
    @OnClick({R.id.ll_back, R.id.ll_set_scene_name,
            R.id.ll_set_scene_timing,
            R.id.tv_save_scene,
            R.id.ll_add_device_to_scene})

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_scene_name:
                //设置场景名称
                String name = tv_set_scene_name.getText().toString().trim();

                final SetInputDialog dialog = new SetInputDialog();
                dialog.setTitle("输入场景名称");
                // An empty name or "无" (none) counts as unset, so the hint shows only the
                // 8-character limit; otherwise the current name is put in front of it.
                if (name.isEmpty() || name.equals("无")) {
                    dialog.setHintname("(8个字符以内)");
                } else {
                    dialog.setHintname(name + "(8个字符以内)");
                }

                dialog.show(getSupportFragmentManager(), "场景名");

                // The confirmed text only updates the label; nothing is sent until the save button
                // is pressed.
                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String name) {
                        tv_set_scene_name.setText(name);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_set_scene_timing:
                //设置定时
                Intent timingIntent = new Intent(mContext, SetTimingActivity.class);
                // Sends the current extParam as JSON, which is "{}" while no timing has been
                // chosen.
                timingIntent.putExtra("alarm", new Gson().toJson(extParam));
                startActivityForResult(timingIntent, REQUESTCODE_TIMING);
                break;
            case R.id.ll_add_device_to_scene:
                //添加设备
                Intent intent = new Intent(mContext, SceneDevicesListActivity.class);
                // Sends the ids now in the scene as a JSON array of strings.
                intent.putExtra("devices", new Gson().toJson(newdevices));
                startActivityForResult(intent, REQUESTCODE_SCENE);
                break;
            case R.id.tv_save_scene:
                //确定修改
                scene_name = tv_set_scene_name.getText().toString().trim();

                // Same unset-name rule as the rename dialog: an empty name or "无" blocks saving.
                if (scene_name.isEmpty() || scene_name.equals("无")) {
                    ToastUtils.showToast(mContext, "请输入场景名称!");
                } else {
                    // A scene needs at least one device, and since the lists are aligned this also
                    // means newdevices.get(0) below exists.
                    if (beanList.size() <= 0) {
                        ToastUtils.showToast(mContext, "请添加设备!");
                    } else {
                        //newdevices  选中的设备
                        if (!extParam.isEmpty()) {
                            // With a timing set, the first selected id is recorded as
                            // associatedWith, e.g. newdevices [A, B] gives A, and the timed
                            // overload runs; otherwise only the scene membership is updated.
                            extParam.put("associatedWith", newdevices.get(0));
                            getPresenter().updateToNoAlarmScene(olddevices, newdevices, sceneId, scene_name, extParam);
                        } else {
                            getPresenter().updateToNoAlarmScene(olddevices, newdevices, sceneId, scene_name);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_SCENE:
                //返回的设备数据
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen devices as a JSON array of DeviceListBean, and
                    // an empty string means nothing was added; the beans are appended to both
                    // lists and existing rows stay.
                    String devices = data.getStringExtra("devices");
                    if (!devices.isEmpty()) {
                        Type listType5 = new TypeToken<List<DeviceListBean>>() {
                        }.getType();
                        List<DeviceListBean> handBeans = new Gson().fromJson(devices, listType5);
                        LogUtils.d("---选择返回---" + handBeans.size());

                        beanList.addAll(handBeans);
                        for (int i = 0; i < handBeans.size(); i++) {
                            newdevices.add(handBeans.get(i).getDeviceId());
                        }
                        adapter.setNewData(beanList);
                    }
                }
                break;
            case REQUESTCODE_TIMING:
                //设置定时
                if (resultCode == RESULT_OK) {
                    String alarm = data.getStringExtra("alarm");
                    LogUtils.d("---时间---" + alarm);

                    // Replaces any earlier timing entirely. fastjson keeps whole numbers Integer,
                    // as the scheduler reads them (a Double "status" would be dropped).
                    extParam = JSON.parseObject(alarm);

                    // Only the first entry of paramList drives the summary label.
                    List<Map<String, Object>> paramList = (List<Map<String, Object>>) extParam.get("paramList");

                    // weekDay is cast straight to int, which relies on fastjson giving an Integer;
                    // hour and minute pass through String and Double so either an Integer or a
                    // Double parses, e.g. 7 or 7.0 both give 7.
                    int week = (int) paramList.get(0).get("weekDay");
                    int hour = (int) Double.parseDouble(String.valueOf( paramList.get(0).get("hour")));
                    int minute = (int) Double.parseDouble(String.valueOf( paramList.get(0).get("minute")));
                    String action = (String) paramList.get(0).get("action");

                    // Pads to two digits: hour 7 and minute 5 give "07" and "05".
                    String minstr = "";
                    if (minute < 10) {
                        minstr = "0" + minute;
                    } else {
                        minstr = minute + "";
                    }

                    String hourstr = "";
                    if (hour < 10) {
                        hourstr = "0" + hour;
                    } else {
                        hourstr = hour + "";
                    }

                    String actionstr ;
                    // Only "OFF" shows 关 (off); any other action shows 开 (on).
                    if(action.equals("OFF")){
                        actionstr ="关";
                    }else{
                        actionstr ="开";
                    }

                    // Spaces are removed before comparing: Monday to Friday shows 工作日 (workdays),
                    // all seven days show 每天 (every day), and any other set is shown as returned,
                    // e.g. "07:05 | 每天 | 关".
                    if (WeekUtils.getInstance().getSelectWeek((int) week).replaceAll(" ", "").equals(("周一周二周三周四周五"))) {
                        tv_reset_select_weeks.setText(String.format("%s:%s | 工作日 | %s", hourstr, minstr,actionstr));
                    } else if (WeekUtils.getInstance().getSelectWeek((int) week).replaceAll(" ", "").equals(("周一周二周三周四周五周六周日"))) {
                        tv_reset_select_weeks.setText(String.format("%s:%s | 每天 | %s", hourstr, minstr,actionstr));
                    } else {
                        tv_reset_select_weeks.setText(String.format("%s:%s | %s | %s", hourstr, minstr, WeekUtils.getInstance().getSelectWeek((int) week),actionstr));
                    }
                }
                break;
        }
    }
}
