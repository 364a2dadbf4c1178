/*
 * Shows the user's lamps in a list, asks the presenter's getData for them and takes the result in
 * showData, which refills the single list the adapter also holds. Row touches open the regulate,
 * detail or search screens, send brightness through JXManager, or open a bubble menu for rename,
 * detail and delete. EventBus events drive reloads and show or hide a connection loading dialog;
 * registration starts in init and ends in onDestroy. Reloads also run in init and onResume, so
 * coming back from another screen refreshes the list.
 */
package com.garvevel.yomolight.mvp.main.fragment_lamp;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseLazyFragment;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.dialog.LampBubbleDialog;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.dialog.SetInputDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.lampRegulate.LampRegulateActivity;
import com.garvevel.yomolight.mvp.main.lamp_detail.LampDetailActivity;
import com.garvevel.yomolight.mvp.main.lamp_search.LampSearchActivity;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeLampFragment extends BaseLazyFragment<HomeLampContract.View, HomeLampContract.Presenter> implements HomeLampContract.View {
    private String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    TextView tv_title;
    RecyclerView recyclerView;

    LinearLayout ll_add_device;
    ImageView iv_add;


    private HomeLampAdapter adapter;
    /**
     * The one list shared with the adapter: showData changes it in place, and click handlers index
     * it with adapter positions.
     */
    private List<DeviceListBean> lampInfos;
    /**
     * Non-null only while a connection dialog is up; the null check in Event keeps a second one
     * from being added.
     */
    private LoadingDialog connectDialog;
    private FragmentTransaction transaction;
    private LampBubbleDialog bubbleDialog;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_lamp;
    }


    @Override
    public void init(View mRootView) {
        EventBus.getDefault().register(this);
        tv_title.setText("设备");

        lampInfos = new ArrayList<>();
        adapter = new HomeLampAdapter(lampInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so showData has both a list
        // and an adapter to fill.
        getPresenter().getData();
        adapter.setTonClickListener(new HomeLampAdapter.TonClickListener() {
            @Override
            public void setOnClick(int position) {
                // Unlike the short row tap, this path opens the regulate screen without checking
                // whether the device is offline.
                startActivity(new Intent(mActivity, LampRegulateActivity.class).putExtra("title", lampInfos.get(position).getName().getNickname()).putExtra("deviceId", lampInfos.get(position).getDeviceId()).putExtra("modeId", lampInfos.get(position).getDeviceInfo().getModelId()));
            }
        });
        adapter.setOnShortClickListener(new HomeLampAdapter.OnShortClickListener() {
            @Override
            public void setOnClick(int position) {
                // A null states object also counts as offline and gets the same toast instead of
                // the regulate screen.
                if (lampInfos.get(position).getStates() == null) {
                    ToastUtils.showToast("设备离线,无法控制，请确认在房间内，手机蓝牙处于开启状态!");
                } else {
                    // A missing or zero activeFlags value means the device is offline
                    if (!(lampInfos.get(position).getStates().getActiveFlags() != null && (lampInfos.get(position).getStates().getActiveFlags() == null || lampInfos.get(position).getStates().getActiveFlags() != 0)))
                        ToastUtils.showToast("设备离线,无法控制，请确认在房间内，手机蓝牙处于开启状态!");
                    else {
                        startActivity(new Intent(mActivity, LampRegulateActivity.class).putExtra("title", lampInfos.get(position).getName().getNickname()).putExtra("deviceId", lampInfos.get(position).getDeviceId()).putExtra("modeId", lampInfos.get(position).getDeviceInfo().getModelId()));
                    }
                }
            }
        });

        adapter.setTonLongClickListener(new HomeLampAdapter.TonLongClickListener() {
            @Override
            public void setOnLongClick(View view, int position) {
                bubbleDialog = new LampBubbleDialog(mActivity);
                bubbleDialog.getContentView().measure(
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getWidth()),
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getHeight()));
                // Centres the bubble on the row. Example: bubble 400 wide, row 300 wide gives an x
                // offset of -50. The offset is negative whenever the bubble is the wider of the two.
                int half_width = (view.getWidth()
                        - bubbleDialog.getContentView().getMeasuredWidth()) / 2;
                // Negative y lifts the bubble above the row. showAsDropDown starts below the
                // anchor, so subtracting the bubble height and the row height puts the bubble's
                // bottom at the row's top. Adding back the mm20 dimension then makes it overlap
                // the row by that much. Example: bubble 200, row 150 and mm20 at 20 give -(200 +
                // 150 - 20) = -330.
                float half_height = -(bubbleDialog.getContentView().getMeasuredHeight()
                        + view.getHeight() - getResources().getDimension(R.dimen.mm20));
                bubbleDialog.showAsDropDown(view, half_width, (int) half_height,
                        Gravity.START);
                // Type 1 marks an online device; it picks the factory-reset wording in the delete
                // dialog and is passed on to unBindDevice.
                dialogClick(position, 1);
            }
        });


        adapter.setOnProgressListener(new HomeLampAdapter.onProgressListener() {
            @Override
            public void onProgress(int position, int progress) {
                // Each value the bar reports is sent straight to the device; the final callback
                // ignores its argument.
                JXManager.getInstance().getController().setBrightness(lampInfos.get(position).getDeviceId(), progress, null, null, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        return null;
                    }
                });
            }
        });
        adapter.setTonLongOffClickListener(new HomeLampAdapter.TonLongOffClickListener() {
            @Override
            public void setOnLongClick(View view, int position) {
                bubbleDialog = new LampBubbleDialog(mActivity);
                bubbleDialog.getContentView().measure(
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getWidth()),
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getHeight()));
                int half_width = (view.getWidth()
                        - bubbleDialog.getContentView().getMeasuredWidth()) / 2;
                float half_height = -(bubbleDialog.getContentView().getMeasuredHeight()
                        + view.getHeight() - getResources().getDimension(R.dimen.mm20));
                bubbleDialog.showAsDropDown(view, half_width, (int) half_height,
                        Gravity.START);
                // Same bubble placement as the online case, but type 2 marks the offline path,
                // which changes the delete wording and the type given to unBindDevice.
                dialogClick(position, 2);

            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void showData(List<DeviceListBean> list) {
        // Clearing and refilling keeps lampInfos the same object the adapter and the click
        // handlers use.
        lampInfos.clear();
        lampInfos.addAll(list);
        adapter.setNewData(lampInfos);
        // A non-empty list hides the add-device panel, and the delayed notifyDataSetChanged
        // redraws every row again 300 ms later.
        if (lampInfos != null && lampInfos.size() > 0) {
            ll_add_device.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 300);
        } else {
            // An empty list clears the not-sync flag on UserManager and shows the add-device panel
            // in place of the list.
            UserManager.setNotSync(false);
            ll_add_device.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LampEvent.Event event) {
        // Connection events are ignored while there are no lamps. CONNECTED or DISCONNECTED closes
        // the loading dialog; any other state opens one unless one is already showing.
        if (lampInfos.size() > 0) {
            if (event != null) {
                if (event.getState().equals("CONNECTED") || event.getState().equals("DISCONNECTED")) {
                    if (connectDialog != null) {
                        connectDialog.dismissAllowingStateLoss();
                        connectDialog = null;
                    }
                } else {
                    if (connectDialog == null) {
                        connectDialog = new LoadingDialog();
                        connectDialog.setTimer(true);
                        connectDialog.setTips("设备连接中...");
                        connectDialog.setTimer(true);
                        // Added through a transaction with a tag, and committed allowing state
                        // loss so the commit does not fail after the fragment's state is saved.
                        transaction = getFragmentManager().beginTransaction();
                        transaction.add(connectDialog, "连接弹窗");
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().getData();
        if (connectDialog != null) {
            // The tag matches the one given when the dialog was added, so a dialog left over from
            // a connection attempt is closed when the fragment resumes.
            if (connectDialog.getTag().equals("连接弹窗")) {
                connectDialog.dismissAllowingStateLoss();
                connectDialog = null;
            }
        }
    }


    @Override
    public HomeLampContract.Presenter createPresenter() {
        return new HomeLampPresenter(mActivity);
    }

    @Override
    public HomeLampContract.View createView() {
        return this;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshEvent(LampEvent.ReFreshLampEvent event) {
        // This refresh also asks the mesh manager to auto-connect before reloading; ReFreshEvent
        // only reloads.
        JXManager.getInstance().getMeshManager().autoConnect(null);
        getPresenter().getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(LampEvent.ReFreshEvent event) {
        getPresenter().getData();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Both the right header button and the add button open the search screen.
            case R.id.ll_right:
            case R.id.btn_add:
                startActivity(new Intent(mActivity, LampSearchActivity.class));
                break;

        }
    }


    /**
     * Wires the bubble menu for the row at position. Type is 1 from an online long press and 2
     * from an offline one, and both values are captured now and used when a menu item is tapped.
     */
    private void dialogClick(int position, int type) {
        bubbleDialog.setResetNameListener(new LampBubbleDialog.resetNameListener() {
            @Override
            public void setOnClick() {
                bubbleDialog.dismiss();
                // The bean is taken when the dialog opens and is used when the dialog is
                // confirmed.
                DeviceListBean bean = lampInfos.get(position);
                String name = bean.getName().getNickname();
                SetInputDialog dialog = new SetInputDialog();
                dialog.show(mActivity.getSupportFragmentManager(), "重命名");
                dialog.setTitle("设备重命名");
                dialog.setHintname(name);
                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(String mName) {
                        // Confirming writes the new nickname into the bean, saves it through
                        // DeviceManager, pushes the lamp list to JXManager and posts SyncEvent.
                        bean.getName().setNickname(mName);
                        DeviceManager.getInstance().updateDeviceData(mActivity, bean);
                        JXManager.getInstance().sendLampListToSdk(mActivity);
                        EventBus.getDefault().post(new LampEvent.SyncEvent());
                        dialog.dismiss();
                        // The row is found again by the bean; if the bean is no longer in the
                        // list, indexOf gives -1 and no row is notified.
                        int index = lampInfos.indexOf(bean);
                        if (index >= 0)
                            adapter.notifyItemChanged(index);
                    }
                });
            }
        });
        bubbleDialog.setSetDetailListener(new LampBubbleDialog.setDetailListener() {
            @Override
            public void setOnClick() {
                bubbleDialog.dismiss();
                Intent intent = new Intent(mActivity, LampDetailActivity.class);
                intent.putExtra("deviceId", lampInfos.get(position).getDeviceId());
                startActivity(intent);
            }
        });
        bubbleDialog.setDeleteDeviceListener(new LampBubbleDialog.deleteDeviceListener() {
            @Override
            public void setDeleteClick() {
                bubbleDialog.dismiss();
                // The device id is read before the confirm dialog opens, so the unbind targets the
                // row that was long-pressed.
                String id = lampInfos.get(position).getDeviceId();
                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setTitle("删除设备");
                if (type == 1)
                    deleteDialog.setDesc("设备信息将会全部被删除\n恢复出厂设置状态");
                else
                    deleteDialog.setDesc("设备信息将会全部被删除\n但是不会恢复出厂设置状态");
                deleteDialog.show(mActivity.getSupportFragmentManager(), "删除");
                deleteDialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        deleteDialog.dismiss();
                        // The type passed matches the wording the dialog showed, and the list is
                        // reloaded right after the unbind call.
                        JXManager.getInstance().unBindDevice(mActivity, id, type);
                        getPresenter().getData();
                    }
                });
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
