/*
 * Shows the devices of one lamp group as a list and lets the user open, dim, rename, inspect or
 * remove each one. The group id and title come from the launching intent. The presenter loads the
 * group's devices by that id at start, on every resume, on a refresh event and after a failed
 * removal, and hands them back through showData, which refills the one beanList shared with the
 * adapter. Row gestures arrive from the adapter as positions into beanList, and a long press opens
 * a bubble whose actions work on the lamp captured at that moment.
 */
package com.garvevel.yomolight.mvp.lampgroup.grouplist;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.dialog.LampBubbleDialog;
import com.garvevel.yomolight.dialog.ResetNameDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampRegulate.LampRegulateActivity;
import com.garvevel.yomolight.mvp.lampgroup.groupcontrol.GroupControlActivity;
import com.garvevel.yomolight.mvp.main.lamp_detail.LampDetailActivity;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组内设备列表
 */
public class GroupListActivity extends BaseListenerActivity<GroupListContract.View, GroupListContract.Presenter> implements GroupListContract.View {
    /**
     * GroupListActivity_ViewBinding fills these four view fields from the layout, which is why
     * they are package-visible rather than private.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    RecyclerView recyclerView;
    TextView tv_btn_to_group_control;
    private GroupListAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, so showData changes it in place and
     * positions reported by the adapter index straight into it.
     */
    private List<DeviceListBean> beanList;
    private String groupId;
    private String title;
    /**
     * Holds the most recently opened bubble; dialogClick and the listeners it sets dismiss
     * whichever bubble this field points at when they run.
     */
    private LampBubbleDialog bubbleDialog;


    @Override
    public GroupListContract.Presenter createPresenter() {
        return new GroupListPresenter(this);
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; without this registration refreshEvent would
        // never be called.
        EventBus.getDefault().register(this);
        //讲title状态栏高度+
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        title = getIntent().getStringExtra("title");
        groupId = getIntent().getStringExtra("groupId");
        tv_title.setText(title);
        tv_btn_to_group_control.setText("进入组控");
        beanList = new ArrayList<>();
        adapter = new GroupListAdapter(beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // First load of the group's devices; until it returns the list is empty.
        getPresenter().getData(groupId);
        // A tap on the slider area opens the regulate screen without the online check that a tap
        // on the row applies.
        adapter.setTonClickListener(new GroupListAdapter.TonClickListener() {
            @Override
            public void setOnClick(int position) {
                startActivity(new Intent(mContext, LampRegulateActivity.class).
                        putExtra("title", beanList.get(position).getName().getNickname()).
                        putExtra("deviceId", beanList.get(position).getDeviceId()).
                        putExtra("modeId", beanList.get(position).getDeviceInfo().getModelId()));
            }
        });
        adapter.setOnShortClickListener(new GroupListAdapter.OnShortClickListener() {
            @Override
            public void setOnClick(int position) {
                // A device counts as offline when it has no states or when its active flags are
                // null or zero. For example, flags of 0 make the second test true and show the
                // toast, while flags of 1 make both tests false and open the regulate screen.
                if (beanList.get(position).getStates() == null) {
                    ToastUtils.showToast("设备离线,无法控制，请确认在房间内，手机蓝牙处于开启状态!");
                } else if (beanList.get(position).getStates().getActiveFlags() == null || !(beanList.get(position).getStates().getActiveFlags() == null || beanList.get(position).getStates().getActiveFlags() != 0)) {
                    ToastUtils.showToast("设备离线,无法控制，请确认在房间内，手机蓝牙处于开启状态!");
                } else {
                    startActivity(new Intent(mContext, LampRegulateActivity.class).
                            putExtra("title", beanList.get(position).getName().getNickname()).
                            putExtra("deviceId", beanList.get(position).getDeviceId()).
                            putExtra("modeId", beanList.get(position).getDeviceInfo().getModelId()));
                }
            }
        });
        //长按带弹框
        adapter.setTonLongClickListener(new GroupListAdapter.TonLongClickListener() {
            @Override
            public void setOnLongClick(View view, int position) {
                bubbleDialog = new LampBubbleDialog(mContext);
                bubbleDialog.getContentView().measure(UIUtils.makeDropDownMeasureSpec(bubbleDialog.getWidth()),
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getHeight()));
                // This centres the bubble over the row. For example, a bubble 300 wide on a 500
                // wide row gives (500 - 300) / 2 = 100, and a wider bubble a negative offset.
                int offsetX = (view.getWidth() - bubbleDialog.getContentView().getMeasuredWidth()) / 2;
                // showAsDropDown places the bubble below the row, so lifting it by its own height
                // plus the row height moves it above the row, and the mm20 dimension is taken off
                // the lift so it sits that much lower; a bubble 200 high over a row 150 high is
                // lifted 350 pixels less that dimension.
                int offsetY = (int) -(bubbleDialog.getContentView().getMeasuredHeight() + view.getHeight() - getResources().getDimension(R.dimen.mm20));
                bubbleDialog.showAsDropDown(view, offsetX, offsetY, Gravity.START);
                // This must come after bubbleDialog is assigned, because dialogClick sets its
                // listeners on whatever that field holds.
                dialogClick(position);
            }
        });
        // A long press on the row background opens the same bubble, with the same placement, as a
        // long press on the slider.
        adapter.setTonLongOffClickListener(new GroupListAdapter.TonLongOffClickListener() {
            @Override
            public void setOnLongClick(View view, int position) {
                bubbleDialog = new LampBubbleDialog(mContext);
                bubbleDialog.getContentView().measure(UIUtils.makeDropDownMeasureSpec(bubbleDialog.getWidth()),
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getHeight()));
                int offsetX = (view.getWidth() - bubbleDialog.getContentView().getMeasuredWidth()) / 2;
                int offsetY = (int) -(bubbleDialog.getContentView().getMeasuredHeight() + view.getHeight() - getResources().getDimension(R.dimen.mm20));
                bubbleDialog.showAsDropDown(view, offsetX, offsetY, Gravity.START);
                dialogClick(position);
            }
        });
        adapter.setOnProgressListener(new GroupListAdapter.onProgressListener() {
            @Override
            public void onProgress(int position, int progress) {
                //设置设备的亮度
                JXManager.getInstance().getController().setBrightness(beanList.get(position).getDeviceId(), progress, null, null, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        return null;
                    }
                });
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_btn_to_group_control:
                // Group control is refused while the list is empty, which is also the case before
                // the first load has returned.
                if (beanList.size() > 0) {
                    startActivity(new Intent(mContext, GroupControlActivity.class).putExtra("groupId", groupId).putExtra("title", title));
                } else {
                    ToastUtils.showToast(mContext, "组中无设备,无法进行组控!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showData(List<DeviceListBean> data) {
        // Clearing and refilling the list, instead of replacing it, keeps the adapter's list
        // reference valid; an empty result leaves an empty list.
        beanList.clear();
        beanList.addAll(data);
        adapter.setNewData(beanList);
        //延迟300毫秒刷新列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 300);

    }

    @Override
    public void removeSuccess(boolean isSuccess) {
        // This activity is subscribed to the refresh event as well, so posting it reloads here and
        // in the other subscribers before the screen closes. On failure the list is reloaded to
        // show the group as the presenter now reports it.
        if (isSuccess) {
            //删除成功刷新数据
            //更新列表
            EventBus.getDefault().post(new LampEvent.ReFreshEvent());
            finish();
        } else {
            getPresenter().getData(groupId);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from a screen opened here shows fresh
        // states.
        getPresenter().getData(groupId);
    }

    @Override
    public GroupListContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_list;
    }

    /**
     * Delivered on the main thread whoever posts the event, so getData is always started from the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(LampEvent.ReFreshEvent event) {
        getPresenter().getData(groupId);
    }

    /**
     * The lamp is taken from beanList when the bubble opens, so a reload before a confirm does not
     * point the handlers at another row.
     */
    private void dialogClick(final int position) {
        final DeviceListBean lamp = beanList.get(position);
        bubbleDialog.setResetNameListener(new LampBubbleDialog.resetNameListener() {
            @Override
            public void setOnClick() {
                bubbleDialog.dismiss();
                final ResetNameDialog resetNameDialog = new ResetNameDialog();
                resetNameDialog.show(getSupportFragmentManager(), "重命名");
                resetNameDialog.setOnconfirmClickLitener(new ResetNameDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String lampName) {
                        LogUtils.d("------" + lampName);
                        // The rename changes the captured bean in place and then passes it to the
                        // device manager to be stored, so the new name appears without a reload.
                        lamp.getName().setNickname(lampName);
                        DeviceManager.getInstance().updateDeviceData(mContext, lamp);
                        resetNameDialog.dismiss();
                        // The index is looked up again because the list may have been refilled
                        // since the bubble opened. If the captured bean is no longer in it,
                        // indexOf gives -1 and no row is redrawn.
                        int index = beanList.indexOf(lamp);
                        if (index >= 0)
                            adapter.notifyItemChanged(index);
                    }
                });
            }
        });
        //设置详情
        bubbleDialog.setSetDetailListener(new LampBubbleDialog.setDetailListener() {
            @Override
            public void setOnClick() {
                // The bubble is dismissed first so that it does not stay on screen behind the
                // detail screen.
                bubbleDialog.dismiss();
                Intent intent = new Intent(mContext, LampDetailActivity.class);
                intent.putExtra("deviceId", lamp.getDeviceId());
                startActivity(intent);
            }
        });
        //删除设备
        bubbleDialog.setDeleteDeviceListener(new LampBubbleDialog.deleteDeviceListener() {
            @Override
            public void setDeleteClick() {
                bubbleDialog.dismiss();
                final DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setTitle("温馨提示");
                deleteDialog.setDesc("是否确认确认从组中剔除改设备?");
                deleteDialog.show(getSupportFragmentManager(), "删除");
                deleteDialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        deleteDialog.dismiss();
                        //删除设备操作 后面带一个set当前需要操作的是第几个
                        List<String> deviceIds = new ArrayList<>();
                        deviceIds.add(lamp.getDeviceId());
                        // The device id comes from the captured lamp, but the position passed
                        // along is the one from when the bubble opened.
                        getPresenter().removeDevices(deviceIds, groupId, position);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
