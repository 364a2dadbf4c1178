/*
 * Lets the user pick devices from the saved device list, leaving out the IDs passed in, and
 * returns the picks as JSON. init reads the excluded IDs from the "devices" extra and asks the
 * presenter to load, and the presenter calls back showLocalData or showLocalFail. A refresh event
 * reloads with the same IDs. Selection is kept in two places that must stay in step: the adapter's
 * per-position flags drive the check marks, and beanList holds the picked beans that confirm sends
 * back.
 */
package com.garvevel.yomolight.mvp.lampscene.scenedevicelist;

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

public class SceneDevicesListActivity extends BaseListenerActivity<SceneDevicesListContract.View, SceneDevicesListContract.Presenter> implements SceneDevicesListContract.View {


    TextView tv_title;
    LinearLayout ll_title_bar;
    TextView tv_btn_confirm;
    RecyclerView recyclerView;
    TextView tv_right;

    TextView tv_devices_null;

    /**
     * Records whether the right title button last selected every row, so its next tap clears them
     * instead.
     */
    private boolean isAll = false;

    private SceneDevicesListAdapter listAdapter;
    /**
     * Devices currently picked, in the order they were picked; confirm serializes this list.
     */
    private List<DeviceListBean> beanList;
    private List<DeviceListBean> locallist;
    /**
     * Device IDs the caller already has; the presenter drops these from the list shown.
     */
    private List<String> olddevices;

    @Override
    public SceneDevicesListContract.Presenter createPresenter() {
        return new SceneDevicesListPresenter(this);
    }

    @Override
    public SceneDevicesListContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_devices_list;
    }

    @Override
    protected void init() {
        // Pairs with the unregister call in onDestroy; without this, refreshEvent never fires.
        EventBus.getDefault().register(this);
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("选择设备");
        tv_right.setText("全选");
        tv_btn_confirm.setText("添加设备");
        String jsonStr = getIntent().getStringExtra("devices");
        Type type = new TypeToken<List<String>>() {}.getType();
        // The extra is a JSON array of ID strings. When it is absent, Gson returns null, and the
        // presenter treats null as nothing to exclude.
        olddevices = new Gson().fromJson(jsonStr,type);
        beanList = new ArrayList<>();
        locallist = new ArrayList<>();
        listAdapter = new SceneDevicesListAdapter(mContext,locallist);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows with non-null states and a non-zero activeFlags can be toggled; any
                // other row only shows a toast. Because setItemSelected toggles, the flag it
                // leaves decides whether the bean is added to beanList or removed from it.
                if(locallist.get(position).getStates()!=null&&locallist.get(position).getStates().getActiveFlags()!=null&&locallist.get(position).getStates().getActiveFlags()!=0){
                    listAdapter.setItemSelected(position);
                    if(listAdapter.isItemSelected(position)){
                        beanList.add(locallist.get(position));
                    }else{
                        beanList.remove(locallist.get(position));
                    }
                }else{
                    ToastUtils.showToast(mContext,"离线设备无法操控哦!");
                }

            }
        });
        ((SceneDevicesListContract.Presenter) getPresenter()).loadLocalData(olddevices);
    }


    @Override
    public void showLocalData(List<DeviceListBean> locallist1) {
        recyclerView.setVisibility(View.VISIBLE);
        tv_devices_null.setVisibility(View.GONE);
        locallist.clear();
        locallist.addAll(locallist1);
        listAdapter.setNewData(locallist1);
        // Picks follow their devices, since a reload may change the rows' order or membership.
        List<DeviceListBean> picked = new ArrayList<>(beanList);
        // The adapter's flags are cleared first because setItemSelected toggles, so each matching
        // device then flips from false to true. Example: a pick of device B and a reload returning
        // [C, B] select position 1 and put the fresh B bean into beanList.
        beanList.clear();
        listAdapter.cancelAllSeleted();
        for (int i = 0; i < locallist1.size(); i++) {
            for (DeviceListBean bean : picked) {
                if (bean.getDeviceId().equals(locallist1.get(i).getDeviceId())) {
                    listAdapter.setItemSelected(i);
                    beanList.add(locallist1.get(i));
                }
            }
        }
        // A single row that is offline or lacks states makes the select-all button unclickable;
        // the loop stops at the first such row.
        for(int i=0;i<locallist1.size();i++){
            if(locallist1.get(i).getStates()==null||(locallist1.get(i).getStates()!=null&&(locallist1.get(i).getStates().getActiveFlags()==null||locallist1.get(i).getStates().getActiveFlags()==0))){
                tv_right.setClickable(false);
                break;
            }
        }
    }

    @Override
    public void showLocalFail() {
        recyclerView.setVisibility(View.GONE);
        tv_devices_null.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread because it leads to view updates. It reloads with the original
     * excluded IDs, and showLocalData then carries the current picks over to the new rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(LampEvent.ReFreshEvent refreshevent) {
        LogUtils.d("----组选择列表刷新---");
        ((SceneDevicesListContract.Presenter) getPresenter()).loadLocalData(olddevices);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_btn_confirm:
                // With picks, the result carries them as a JSON array under the same "devices"
                // key. With none, the activity still closes but sets no result, so the caller gets
                // the default cancelled result.
                if(beanList.size()>0){
                    String jsonStr = new Gson().toJson(beanList);
                    Intent intent = new Intent();
                    intent.putExtra("devices",jsonStr);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtils.showToast(mContext,"未选择设备!");
                    finish();
                }

                break;
            case R.id.tv_right:
                if(locallist.size()>0){
                    // Select-all marks positions 0 to size-1 and copies every row into beanList;
                    // clearing empties both.
                    if(isAll){
                        tv_right.setText("全选");
                        isAll = false;
                        listAdapter.cancelAllSeleted();
                        beanList.clear();
                    }else{
                        tv_right.setText("清除");
                        isAll = true;
                        listAdapter.setAllSeleted(locallist.size());
                        beanList.clear();
                        beanList.addAll(locallist);
                    }
                }else{
                    ToastUtils.showToast(mContext,"无设备");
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
