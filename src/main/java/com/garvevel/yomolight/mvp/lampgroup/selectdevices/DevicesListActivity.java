/*
 * Lets the user pick devices to add to a lamp group. init reads the group's current device ids
 * from the "devices" intent extra as a JSON list and asks the presenter for the saved devices
 * minus those ids; the presenter answers through showLocalData or showLocalFail. Taps on online
 * rows toggle a mark in the adapter and mirror it in beanList, and the top-right button selects or
 * clears every row. Confirm returns the picked beans as JSON under the same "devices" key.
 * EventBus registration in init is paired with unregistration in onDestroy, and a refresh event
 * reloads the list with the same id filter.
 */
package com.garvevel.yomolight.mvp.lampgroup.selectdevices;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesListActivity extends BaseListenerActivity<DevicesListContract.View, DevicesListContract.Presenter>
        implements DevicesListContract.View {


    /**
     * Assigned from the layout by DevicesListActivity_ViewBinding, which also routes clicks to
     * onClick.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    RecyclerView recyclerView;

    TextView tv_right;
    TextView tv_btn_confirm;
    private DevicesListAdapter listAdapter;
    /**
     * Chooses what the right button does next: false selects every row, true clears them; its
     * label is switched to match.
     */
    private boolean isAll = false;

    TextView tv_devices_null;

    /**
     * Devices currently picked and returned on confirm; kept in step with the adapter's
     * position-based marks.
     */
    private List<DeviceListBean> beanList;

    /**
     * Rows as shown; click handlers index into it by adapter position, so it must hold the same
     * order as the adapter's data.
     */
    private List<DeviceListBean> locallist;


    /**
     * Ids already in the group; Gson yields null when the extra is absent, and the presenter then
     * skips its filter.
     */
    private List<String> olddevices;


    @Override
    public DevicesListContract.Presenter createPresenter() {
        return new DevicesListPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_devices_list;
    }

    @Override
    public DevicesListContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        // Registered before the first load so refreshEvent can receive events; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("选择设备");

        tv_right.setText("全选");

        tv_btn_confirm.setText("添加设备");

        // Expected to be a JSON array of device id strings, for example ["a1","b2"].
        String devices = getIntent().getStringExtra("devices");


        Type listType = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = new Gson();
        olddevices = gson.fromJson(devices, listType);

        beanList = new ArrayList<>();
        locallist = new ArrayList<>();

        listAdapter = new DevicesListAdapter(mContext, locallist);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A row counts as online only when states is non-null and activeFlags is non-zero;
                // null states shows the offline toast, a null flag leaves the tap with no effect.
                if (null != locallist.get(position).getStates()) {
                    if (null != locallist.get(position).getStates().getActiveFlags()) {
                        if (locallist.get(position).getStates().getActiveFlags() != 0) {
                            // Toggles the mark first, then reads it back: now selected adds the
                            // bean, now unselected removes the first equal element from beanList.
                            listAdapter.setItemSelected(position);
                            if (listAdapter.isItemSelected(position)) {
                                beanList.add(locallist.get(position));
                            } else {
                                beanList.remove(locallist.get(position));
                            }
                        } else {
                            ToastUtils.showToast(mContext, "离线设备无法操控哦!");
                        }
                    }
                } else {
                    ToastUtils.showToast(mContext, "离线设备无法操控哦!");
                }



            }
        });


        // The answer arrives through showLocalData or showLocalFail.
        getPresenter().loadLocalData(olddevices);
    }

    @Override
    public void showLocalData(List<DeviceListBean> list) {
        recyclerView.setVisibility(View.VISIBLE);
        tv_devices_null.setVisibility(View.GONE);

        // locallist is refilled so later click positions index the new rows.
        locallist.clear();
        locallist.addAll(list);
        listAdapter.setNewData(list);
        // Picks follow their devices, since a reload may change the rows' order or membership.
        List<DeviceListBean> picked = new ArrayList<>(beanList);
        beanList.clear();
        // All positional marks are dropped, then re-applied by device id; a picked device that
        // moved from row 0 to row 2 gets row 2 marked.
        listAdapter.cancelAllSeleted();
        for (int i = 0; i < list.size(); i++) {
            for (DeviceListBean bean : picked) {
                if (bean.getDeviceId().equals(list.get(i).getDeviceId())) {
                    listAdapter.setItemSelected(i);
                    beanList.add(list.get(i));
                }
            }
        }

        // If any row is offline (null states, or activeFlags null or zero), the right button is
        // made unclickable, so select-all cannot pick offline rows.
        for (int i = 0; i < list.size(); i++) {
            if (null != list.get(i).getStates()) {

                if (list.get(i).getStates().getActiveFlags() == null
                        || list.get(i).getStates().getActiveFlags() == 0) {
                    tv_right.setClickable(false);
                    break;
                }

            } else {
                tv_right.setClickable(false);
                break;
            }
        }

    }



    @Override
    public void showLocalFail() {
        // Hides the list and shows the empty-state text instead.
        recyclerView.setVisibility(View.GONE);
        tv_devices_null.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(LampEvent.ReFreshEvent event) {
        LogUtils.d("----组选择列表刷新---");
        // Reloads with the same excluded ids; existing picks survive through the id matching in
        // showLocalData.
        getPresenter().loadLocalData(olddevices);
    }


    /**
     * Reached through the listeners set up in DevicesListActivity_ViewBinding for the back, right
     * and confirm views.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:

                // With no rows, select-all only shows a toast and isAll stays as it was.
                if (locallist.size() > 0) {
                    if (isAll) {
                        tv_right.setText("全选");
                        isAll = false;
                        listAdapter.cancelAllSeleted();
                        beanList.clear();
                    } else {
                        tv_right.setText("清除");
                        isAll = true;
                        // Marks positions 0 to size-1, for example 0, 1 and 2 for three rows, and
                        // beanList becomes every row.
                        listAdapter.setAllSeleted(locallist.size());
                        beanList.clear();
                        beanList.addAll(locallist);

                    }
                } else {
                    ToastUtils.showToast(mContext, "无设备");
                }


                break;

            case R.id.tv_btn_confirm:

                // With picks, the full beans go back as JSON under "devices"; with none, the
                // activity closes without setting a result, so the caller gets the default
                // canceled result.
                if (beanList.size() > 0) {
                    Gson gson = new Gson();
                    String list = gson.toJson(beanList);
                    Intent intent = new Intent();
                    intent.putExtra("devices", list);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast(mContext, "未选择设备!");
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
