/*
 * Screen for editing a lamp group. It reads the group's title and ID from the intent and asks the
 * presenter to load the current members into an adapter-backed list. The user can shrink that list
 * with delete clicks or add to it by picking devices in DevicesListActivity, and can rename the
 * group through an input dialog. On save, the original member IDs, the current member IDs and an
 * optional new name go to the presenter's updateToGroup. When the presenter calls showSuccess, the
 * lamp list is pushed to the SDK, refresh and sync events are posted, and the screen closes.
 */
package com.garvevel.yomolight.mvp.lampgroup.resetgroup;

import android.app.Activity;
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
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampgroup.selectdevices.DevicesListActivity;
import com.garvevel.yomolight.mvp.lampgroup.setgroup.ResetGroupAdapter;
import com.garvevel.yomolight.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ResetGroupActivity extends BaseListenerActivity<ResetGroupContract.View, ResetGroupContract.Presenter> implements ResetGroupContract.View {
    /**
     * These view fields are filled by ResetGroupActivity_ViewBinding before init runs and set back
     * to null by its unbind.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    TextView tv_set_group_name;
    TextView btn_save;
    RecyclerView recyclerView;

    private String title;
    private String groupId;
    /**
     * beanList and newdevices are parallel lists: index i of one is the device at index i of the
     * other. Both are appended together in loadSuccess and onActivityResult and removed together
     * by position in the delete listener.
     */
    private List<DeviceListBean> beanList;//分组
    private ResetGroupAdapter adapter;
    /**
     * olddevices is filled once from the loaded group and never edited afterwards, so on save the
     * presenter still knows every original member to take out.
     */
    private List<String> olddevices;// 原有设备Id
    private List<String> newdevices;// 选择设备id
    public final int REQUESTCODE_DEVICES = 10002;//灯列表选择

    @Override
    public ResetGroupContract.Presenter createPresenter() {
        return new ResetGroupPresenter(this);
    }

    @Override
    public ResetGroupContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_group;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        // title keeps the name the group had on entry; the save branch compares the label against
        // it to decide whether a rename is sent.
        title = getIntent().getStringExtra("title");
        groupId = getIntent().getStringExtra("groupId");
        tv_title.setText("分组管理");
        btn_save.setText("保 存");
        tv_set_group_name.setText(title);
        olddevices = new ArrayList<>();
        newdevices = new ArrayList<>();
        beanList = new ArrayList<>();
        adapter = new ResetGroupAdapter(mContext, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnDeleteClickListener(new ResetGroupAdapter.onDeleteClickListener() {
            @Override
            public void setDeleteClick(int position) {
                beanList.remove(position);
                newdevices.remove(position);
                adapter.setNewData(beanList);
            }
        });
        // Loading runs last because loadSuccess appends into the lists and adapter created above.
        getPresenter().loadGrouplist(groupId);
    }

    @Override
    public void showSuccess() {
        JXManager.getInstance().sendLampListToSdk(mContext);
        EventBus.getDefault().post(new LampEvent.RefreshGroupEvent());
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        ToastUtils.showToast(mContext, "灯组修改成功!");
        finish();
    }

    @Override
    public void loadSuccess(List<DeviceListBean> data) {
        // Each loaded ID goes into both olddevices and newdevices, so saving without edits removes
        // and then re-adds the same members.
        beanList.addAll(data);
        for (int i = 0; i < data.size(); i++) {
            olddevices.add(data.get(i).getDeviceId());
            newdevices.add(data.get(i).getDeviceId());
        }
        adapter.setNewData(beanList);
    }


    public void onClick(View view) {
        String newName;
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_group_name:
                newName = tv_set_group_name.getText().toString().trim();
                final SetInputDialog dialog = new SetInputDialog();
                dialog.setTitle("重置分组名称");
                // A blank label or the placeholder 无 gives a hint with only the length limit;
                // otherwise the current name is shown in front of it.
                if (newName.isEmpty() || newName.equals("无")) {
                    dialog.setHintname("(8个字符以内)");
                } else {
                    dialog.setHintname(newName + "(8个字符以内)");
                }
                dialog.show(getSupportFragmentManager(), "组名");
                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String name) {//确定
                        tv_set_group_name.setText(name);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_add_device_to_group:
                Intent intent = new Intent(mContext, DevicesListActivity.class)
                        .putExtra("devices", new Gson().toJson(newdevices));
                startActivityForResult(intent, REQUESTCODE_DEVICES);
                break;
            case R.id.tv_save_group:
                String trim = tv_set_group_name.getText().toString().trim();
                if (!trim.isEmpty()&&!trim.equals("无")) {
                    // Null as the name tells the presenter to keep the current name, so only a
                    // changed, non-empty name other than 无 is sent for renaming.
                    if (trim.equals(title)) {
                        getPresenter().updateToGroup(olddevices, newdevices, groupId,null);
                    } else {
                        getPresenter().updateToGroup(olddevices, newdevices, groupId,trim);
                    }
                } else {
                    ToastUtils.showToast(mContext, "请输入分组名称!");
                }
                break;
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_DEVICES && resultCode == Activity.RESULT_OK) {
            String devices = data.getStringExtra("devices");
            // The picker returns full device records as JSON; each is appended to beanList and its
            // ID to newdevices in the same order. An empty string leaves the selection unchanged.
            if (!devices.isEmpty()) {//选择返回
                Type type = new TypeToken<List<DeviceListBean>>() {
                }.getType();
                List<DeviceListBean> devicelist = new Gson().fromJson(devices, type);
                LogUtils.d("---选择返回---" + devicelist.size());
                beanList.addAll(devicelist);
                for (int i = 0; i < devicelist.size(); i++) {
                    newdevices.add(devicelist.get(i).getDeviceId());
                }
                adapter.setNewData(beanList);
            }
        }
    }
}
