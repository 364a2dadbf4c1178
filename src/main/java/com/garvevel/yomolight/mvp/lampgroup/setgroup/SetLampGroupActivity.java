/*
 * Lets the user build a new lamp group by entering a name in an input dialog, picking devices in
 * DevicesListActivity, and saving. Two parallel lists are kept in step: beanList holds the beans
 * shown by GroupSelectedAdapter, and devices holds their ids at the same indices. The ids are sent
 * as JSON to the picker and to the presenter on save. Picked devices return through
 * onActivityResult and are appended to both lists, and a delete tap removes the same index from
 * both. When the presenter calls showSuccess, two LampEvent events are posted on EventBus and the
 * screen closes.
 */
package com.garvevel.yomolight.mvp.lampgroup.setgroup;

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
import com.garvevel.yomolight.dialog.SetInputSelectDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.mvp.lampgroup.selectdevices.DevicesListActivity;
import com.garvevel.yomolight.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class SetLampGroupActivity extends BaseListenerActivity<SetLampGroupContract.View, SetLampGroupContract.Presenter>
        implements SetLampGroupContract.View{

    /**
     * onActivityResult matches this code to recognise the device picker's result.
     */
    public final int REQUESTCODE_DEVICES = 10001;
    /**
     * Device ids in the same order as beanList; this list, not the beans, is passed to the
     * presenter on save.
     */
    private List<String>devices;
    //界面展示 设备 分组 成员
    private List<DeviceListBean> beanList;
    private GroupSelectedAdapter adapter;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_set_group_name)
    TextView tv_set_group_name;
    @BindView(R.id.tv_save_group)
    TextView btn_save;
    @BindView(R.id.recycler_lamp_seleted)
    RecyclerView recyclerView;

    @Override
    public SetLampGroupContract.Presenter createPresenter() {
        return new SetLampGroupPresenter(this);
    }

    @Override
    public SetLampGroupContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_lamp_group;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("创建分组");
        btn_save.setText("保 存");
        // Both lists start empty, and the adapter is built over beanList so later setNewData calls
        // can hand it the same list.
        devices = new ArrayList<String>();
        beanList = new ArrayList<>();
        adapter = new GroupSelectedAdapter(mContext, beanList);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnDeleteClickListener(new GroupSelectedAdapter.onDeleteClickListener() {
            @Override
            public void setDeleteClick(int position) {
                // The same index is removed from both lists so each id stays paired with its
                // displayed bean.
                beanList.remove(position);
                devices.remove(position);
                // Refreshes the rows by giving the adapter the updated list again.
                adapter.setNewData(beanList);
            }
        });
    }

    @Override
    public void showSuccess() {
        // The presenter calls this only when group creation reports Finish; the events are posted,
        // then the screen closes.
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.BuildGroupEvent());
        finish();
    }

    /**
     * Handles the back, name, add-device and save clicks that the view binding forwards here.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_group_name:
                //名称输入框
                String name = tv_set_group_name.getText().toString().trim();
                SetInputSelectDialog dialog = new SetInputSelectDialog();
                dialog.setTitle("输入分组名称");
                // "无" counts as no name here and on save, so only a real name is shown before the
                // length hint; for example, "Hall" gives the hint "Hall(8个字符以内)".
                if (name.isEmpty() || name.equals("无")) {
                    dialog.setHintname("(8个字符以内)");
                } else {
                    dialog.setHintname(name + "(8个字符以内)");
                }
                dialog.show(getSupportFragmentManager(), "组名");
                // The listener is attached after show; the confirmed text replaces the displayed
                // name and the dialog closes.
                dialog.setOnconfirmClickLitener(new SetInputSelectDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String name) {
                        tv_set_group_name.setText(name);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_add_device_to_group:
                //添加设备
                if (DeviceManager.getInstance().getSaveDeviceList(mContext) != null && DeviceManager.getInstance().getSaveDeviceList(mContext).size() > 0) {
                    startActivityForResult(new Intent(mContext,
                            DevicesListActivity.class).putExtra("devices",new Gson().toJson(devices)), REQUESTCODE_DEVICES);
                } else {
                    ToastUtils.showToast(mContext, "当前手机未绑定任何设备!");
                }
                break;
            case R.id.tv_save_group:
                //保存

                String group_name = tv_set_group_name.getText().toString().trim();
                // The name is checked before the devices, and either failure shows a toast and
                // returns without calling the presenter.
                if (group_name.isEmpty() || group_name.equals("无")) {
                    ToastUtils.showToast(mContext, "请输入分组名称!");
                    return;
                }
                if (beanList.size() > 0) {
                    // Only the ids are passed; the presenter names the group from group_name.
                    getPresenter().addToGroup(devices, group_name);
                } else {
                    ToastUtils.showToast(mContext, "请添加设备!");
                    return;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result is left to the super call.
        if (requestCode == REQUESTCODE_DEVICES && resultCode == RESULT_OK) {
          String json = data.getStringExtra("devices");
          // The extra is JSON for a list of DeviceListBean, and an empty string skips parsing.
          if (!json.isEmpty()){
              Type type = new TypeToken<List<DeviceListBean>>(){}.getType();
              List<DeviceListBean>list = new Gson().fromJson(json,type);
              LogUtils.d("---选择返回---"+list.size());
              // New beans and their ids are appended in the same order, which keeps the indices
              // aligned; devices already in the list are not filtered out here.
              beanList.addAll(list);
              for(int j=0;j<list.size();j++){
                  devices.add(list.get(j).getDeviceId());
              }
              // The adapter is refreshed with the whole list after the append.
              adapter.setNewData(beanList);
          }
        }
    }
}
