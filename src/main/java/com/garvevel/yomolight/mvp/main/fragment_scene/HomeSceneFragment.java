/*
 * Shows the scene list with per-scene timer switches and a long-press menu to edit or delete a
 * scene, loading data through the presenter. init registers for EventBus, builds the adapter over
 * its own sceneList and requests online state and scenes; the presenter answers through showData,
 * showFail and showOnState. Edit opens one of two reset screens depending on whether the scene's
 * timer has an execution; delete asks for confirmation, shows a loading dialog and calls
 * removeScene, whose result callbacks dismiss it. Bus events from scene building, timer changes or
 * a general refresh trigger a reload.
 */
package com.garvevel.yomolight.mvp.main.fragment_scene;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseLazyFragment;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.dialog.GroupBubbleDialog;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampscene.resetscenealarm.ResetSceneActivity;
import com.garvevel.yomolight.mvp.lampscene.resetscenenoalarm.ResetSceneNoActivity;
import com.garvevel.yomolight.mvp.lampscene.setscene.SetSceneActivity;
import com.garvevel.yomolight.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSceneFragment extends BaseLazyFragment<HomeSceneContract.View, HomeSceneContract.Presenter> implements HomeSceneContract.View {

    TextView tv_title;
    LinearLayout ll_scene_status;

    private boolean isEmpty = false;
    private boolean isAllOffline = false;
    private boolean isOn = false;
    private HomeSceneAdapter adapter;
    private List<DeviceListBean> sceneList;
    private GroupBubbleDialog bubbleDialog;
    private LoadingDialog loadingDialog;
    RecyclerView recyclerView_list;

    @Override
    public HomeSceneContract.Presenter createPresenter() {
        return new HomeScenePresenter(mActivity);
    }

    @Override
    public HomeSceneContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    public void init(View view) {
        // Registration here pairs with unregister in onDestroy; the three @Subscribe handlers run
        // only between the two.
        EventBus.getDefault().register(this);
        tv_title.setText("场景");
        sceneList = new ArrayList<>();
        // The adapter and showData share this list instance, so showData refills it instead of
        // replacing it.
        adapter = new HomeSceneAdapter(sceneList);
        recyclerView_list.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView_list.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                bubbleDialog = new GroupBubbleDialog(mActivity);
                bubbleDialog.getContentView().measure(UIUtils.makeDropDownMeasureSpec(bubbleDialog.getWidth()),
                        UIUtils.makeDropDownMeasureSpec(bubbleDialog.getHeight()));
                // Centres the popup over the item. A 300 px popup over a 700 px item gives
                // (700-300)/2 = 200, a 700 px popup over a 300 px item -200.
                int offsetX = (view.getWidth() - bubbleDialog.getContentView().getMeasuredWidth()) / 2;//x轴偏移量
                // Shifts the popup upward by its own height plus the item's height, less mm20.
                // Example: popup 100 px, item 200 px and mm20 20 px give -(100 + 200 - 20) = -280.
                int offsetY = (int) -(bubbleDialog.getContentView().getMeasuredHeight() + view.getHeight() - getResources().getDimension(R.dimen.mm20));
                bubbleDialog.showAsDropDown(view, offsetX, offsetY, Gravity.START);
                // A scene whose timer bean has an execution opens the timer edit screen; no timer
                // id, or a bean with no execution, opens the screen without a timer.
                if (sceneList.get(position).getAssociatedWith() != null) {
                    DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mActivity, sceneList.get(position).getAssociatedWith());
                    if (dataBean.getExecution() != null && dataBean.getExecution().size() > 0) {
                        dialogClick(position, true);
                    } else {
                        dialogClick(position, false);
                    }
                } else {
                    dialogClick(position, false);
                }
                return true;
            }
        });
        // Online state is requested before the scene list; both results come back through the View
        // callbacks.
        getPresenter().getOnLineList();
        getPresenter().getSceneList();
    }

    @Override
    public void showData(List<DeviceListBean> sceneList) {
        recyclerView_list.setVisibility(View.VISIBLE);
        ll_scene_status.setVisibility(View.GONE);
        // Clearing first keeps duplicates out when the same scenes arrive again; setNewData then
        // rebinds every row, which rewrites the adapter's shared timer fields.
        this.sceneList.clear();
        this.sceneList.addAll(sceneList);
        adapter.setNewData(this.sceneList);
    }

    @Override
    public void showFail() {
        // On failure the list is hidden and the status layout shown; showData reverses both.
        recyclerView_list.setVisibility(View.GONE);
        ll_scene_status.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteSuccess() {
        // loadingDialog is the one created in the delete confirm handler; a successful delete
        // reloads the list.
        loadingDialog.dismiss();
        getPresenter().getSceneList();
    }

    @Override
    public void showNotDelete() {
        loadingDialog.dismiss();
    }

    @Override
    public void showDeleteFail() {
        loadingDialog.dismiss();
    }

    /**
     * Handlers run on the main thread; ReFreshEvent reloads online state and scenes, while the two
     * scene events below skip online state and first push the lamp list to the SDK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(LampEvent.ReFreshEvent event) {
        getPresenter().getOnLineList();
        getPresenter().getSceneList();
    }

    @Override
    public void showOnState(boolean isEmty, boolean isOffline, boolean isOn) {
        LogUtils.d("----状态---" + isEmty);
        this.isEmpty = isEmty;
        this.isAllOffline = isOffline;
        this.isOn = isOn;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildSceneEvent(LampEvent.BuildSceneEvent event) {
        JXManager.getInstance().sendLampListToSdk(mActivity);
        getPresenter().getSceneList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSceneEvent(LampEvent.RefreshSceneEvent event) {
        JXManager.getInstance().sendLampListToSdk(mActivity);
        getPresenter().getSceneList();
    }

    /**
     * Both menu items use the scene at the long-pressed position, taken when the menu opens.
     */
    private void dialogClick(final int position, final boolean ishasClock) {
        final DeviceListBean scene = sceneList.get(position);
        bubbleDialog.setSetOnClickListener1(new GroupBubbleDialog.setOnClickListener1() {
            @Override
            public void setOnClick() {
                // Both target screens get the same title and sceneId extras; only the screen class
                // differs.
                if (ishasClock) {
                    startActivity(new Intent(mActivity, ResetSceneActivity.class)
                            .putExtra("title", scene.getName().getNickname())
                            .putExtra("sceneId", scene.getDeviceId()));
                } else {
                    startActivity(new Intent(mActivity, ResetSceneNoActivity.class)
                            .putExtra("title", scene.getName().getNickname())
                            .putExtra("sceneId", scene.getDeviceId()));
                }
                bubbleDialog.dismiss();
            }
        });
        bubbleDialog.setSetOnClickListener2(new GroupBubbleDialog.setOnClickListener2() {
            @Override
            public void setOnClick() {
                final DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setTitle("删除场景");
                deleteDialog.setDesc("是否删除当前场景?");
                deleteDialog.show(mActivity.getSupportFragmentManager(), "删除场景");
                // The menu closes as soon as the confirm dialog is up; the delete runs only if
                // confirm is tapped.
                bubbleDialog.dismiss();
                deleteDialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        deleteDialog.dismiss();
                        //更新加载框
                        loadingDialog = new LoadingDialog();
                        loadingDialog.setTips("删除场景...");
                        loadingDialog.show(mActivity.getSupportFragmentManager(), "删除场景");

                        getPresenter().removeScene(scene);
                    }
                });
            }
        });
    }

    /**
     * Reached from the ll_right and btn_add_scene listeners set in the view binding; both start
     * SetSceneActivity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_scene:
            case R.id.ll_right:
                startActivity(new Intent(mActivity, SetSceneActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
