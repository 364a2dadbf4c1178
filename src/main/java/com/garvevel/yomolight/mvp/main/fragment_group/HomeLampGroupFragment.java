/*
 * Shows the saved lamp groups in a list and lets the user open, reset or delete a group, or create
 * a new one. init builds the adapter over beanList and asks the presenter for data. The presenter
 * answers through showData or showFail, which switch between the list and the add-group prompt. A
 * long press opens a bubble whose two actions work on the pressed group; delete removes the group
 * locally, reloads the list and notifies the SDK and other subscribers. EventBus events trigger
 * reloads, so the registration in init and the unregistration in onDestroy must stay paired.
 */
package com.garvevel.yomolight.mvp.main.fragment_group;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseLazyFragment;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.dialog.GroupBubbleDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampgroup.grouplist.GroupListActivity;
import com.garvevel.yomolight.mvp.lampgroup.resetgroup.ResetGroupActivity;
import com.garvevel.yomolight.mvp.lampgroup.setgroup.SetLampGroupActivity;
import com.garvevel.yomolight.utils.ToastUtils;
import com.garvevel.yomolight.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeLampGroupFragment extends BaseLazyFragment<HomeLampGroupContract.View, HomeLampGroupContract.Presenter> implements HomeLampGroupContract.View {

    TextView tv_title;
    LinearLayout ll_add_group;
    RecyclerView recyclerView;

    private HomeLampGroupAdapter adapter;
    /**
     * The adapter is built over this same list, so showData refills it in place; refreshGroupEvent
     * instead points it at a new list and hands that list to the adapter.
     */
    private List<DeviceListBean> beanList;
    private  GroupBubbleDialog bubbleDialog;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_lamp_group;
    }

    @Override
    public HomeLampGroupContract.View createView() {
        return this;
    }

    @Override
    public HomeLampGroupContract.Presenter createPresenter() {
        return new HomeLampGroupPresenter(mActivity);
    }

    @Override
    public void init(android.view.View view) {
        EventBus.getDefault().register(this);
        tv_title.setText("分组");
        beanList = new ArrayList<>();
        adapter = new HomeLampGroupAdapter(beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, because the presenter answers at once through
        // showData, which fills the adapter.
        getPresenter().getData();
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // A new bubble is made on each long press and kept in the field, so dialogClick
                // can attach its listeners to this instance.
                bubbleDialog = new GroupBubbleDialog(mActivity);
                // The content is measured before showing, so its measured width and height are
                // known for the offsets below.
                bubbleDialog.getContentView().measure(UIUtils.makeDropDownMeasureSpec(bubbleDialog.getWidth()),UIUtils.makeDropDownMeasureSpec(bubbleDialog.getHeight()));

                // Centres the bubble on the item, e.g. bubble 300 and item 200 give -50.
                int offx = (view.getWidth() - bubbleDialog.getContentView().getMeasuredWidth()) / 2;
                // showAsDropDown places the bubble below the item, so moving it up by the item
                // height plus the bubble height lifts it above the item, and mm20 brings it back
                // down, e.g. -(120 + 200 - 20) = -300.
                int offy = (int) (-(bubbleDialog.getContentView().getMeasuredHeight() + view.getHeight() - getResources().getDimension(R.dimen.mm20)));
                bubbleDialog.showAsDropDown(view, offx, offy, Gravity.START);
                dialogClick(position);
                // Returning true marks the long press as handled.
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {

                    // The title extra is null when the group has no name object; position indexes
                    // beanList, the list the adapter shows.
                    startActivity(new Intent(mActivity, GroupListActivity.class)
                            .putExtra("title",beanList.get(position).getName() != null ? beanList.get(position).getName().getNickname() : null)
                            .putExtra("groupId",beanList.get(position).getDeviceId()));
            }
        });
    }

    /**
     * Both bubble actions use the group at the long-pressed position, taken when the bubble opens.
     */
    private void dialogClick(final int position) {
        final DeviceListBean group = beanList.get(position);
        bubbleDialog.setSetOnClickListener1(new GroupBubbleDialog.setOnClickListener1() {
            @Override
            public void setOnClick() {
                // Opens the reset screen with the same extras that a plain item tap sends.
                startActivity(new Intent(mActivity, ResetGroupActivity.class)
                        .putExtra("title",group.getName() != null ? group.getName().getNickname() : null)
                        .putExtra("groupId",group.getDeviceId()));

                bubbleDialog.dismiss();
            }
        });

        bubbleDialog.setSetOnClickListener2(new GroupBubbleDialog.setOnClickListener2() {
            @Override
            public void setOnClick() {
                // The bubble is dismissed right after the confirmation dialog is shown; the
                // deletion happens only on confirm.
                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setTitle("删除分组");
                deleteDialog.setDesc("分组将会被删除\n组中设备依然保留");
                deleteDialog.show(mActivity.getSupportFragmentManager(), "删除分组");
                bubbleDialog.dismiss();
                deleteDialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        DeviceManager.getInstance().deleteData(mActivity, group.getDeviceId()); //本地删除设备
                        // The group is looked up again by identity because the list may have been
                        // reloaded since the bubble opened; it is removed from the adapter only if
                        // it is still there.
                        int index = beanList.indexOf(group);
                        if (index >= 0)
                            adapter.remove(index);
                        ToastUtils.showToast(mActivity, "删除成功!");
                        deleteDialog.dismiss();
                        // Reloading through the presenter switches to the add-group prompt when
                        // the saved list is now empty.
                        getPresenter().getData();
                        JXManager.getInstance().sendLampListToSdk(mActivity);
                        EventBus.getDefault().post(new LampEvent.SyncEvent());//同步
                    }
                });
            }
        });
    }

    /**
     * Both the add-group area and ll_right open the same group creation screen; the clicks reach
     * here through the binding class.
     */
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.ll_add_group:
                startActivity(new Intent(mActivity, SetLampGroupActivity.class));
                break;
            case R.id.ll_right:  //新增分组
                startActivity(new Intent(mActivity, SetLampGroupActivity.class));
                break;
        }
    }

    @Override
    public void showData(List<DeviceListBean> data) {
        ll_add_group.setVisibility(android.view.View.GONE);
        recyclerView.setVisibility(android.view.View.VISIBLE);
        // Clear then addAll keeps the list object that the adapter and the click handlers read.
        beanList.clear();
        beanList.addAll(data);
        adapter.setNewData(beanList);
    }

    @Override
    public void showFail() {
        // Only visibility changes; the adapter keeps whatever rows it had.
        ll_add_group.setVisibility(android.view.View.VISIBLE);
        recyclerView.setVisibility(android.view.View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildGroupEvent(LampEvent.BuildGroupEvent event) { //刷新
        getPresenter().getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroupEvent(LampEvent.RefreshGroupEvent event){ //刷新
        // The old list is emptied, then replaced by the saved group list read directly, without
        // the presenter, so an empty result does not bring back the add-group prompt.
        beanList.clear();
        beanList = DeviceManager.getInstance().getSaveGroupList(mActivity);
        JXManager.getInstance().sendLampListToSdk(mActivity);
        adapter.setNewData(beanList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(LampEvent.ReFreshEvent event) {
        getPresenter().getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event handlers from reloading after the fragment is gone.
        EventBus.getDefault().unregister(this);
    }
}
