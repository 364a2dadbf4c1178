/*
 * Scans for nearby lamps through the presenter, lists them for multi-selection, and binds the
 * chosen ones. init sets up the list and starts a scan, and the presenter answers through showData
 * with results, showbindSuccess with devices already bound, and bindSuccess when binding has
 * finished. Selected device IDs are tracked in devices alongside the adapter's position-based
 * selection, and isAll keeps the right-hand button's label in step with both. Adding first checks
 * the selection against the saved device list, and discovery is stopped on pause and destroy.
 */
package com.garvevel.yomolight.mvp.main.lamp_search;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.resetdevice.lmaptypes.ResetTypesActivity;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class LampSearchActivity extends BaseActivity<LampSearchContract.View,LampSearchContract.Presenter> implements LampSearchContract.View {

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.recycler_lamp_search)
    RecyclerView recyclerView;
    @BindView(R.id.tv_search_add)
    TextView tv_add;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reset_device)
    TextView tv_reset;
    @BindView(R.id.ll_refresh_search)
    LinearLayout ll_refresh_search;



    /**
     * Devices shown in the list; positions here match the adapter positions used for selection.
     */
    private List<DeviceListBean> list;

    private LampSearchAdapter searchAdapter;
    /**
     * Device IDs of the selected rows, kept in step with the adapter's position-based selection;
     * this is what bindDevice receives.
     */
    private List<String> devices;

    /**
     * True while every row is selected and the right-hand button shows the cancel label; both
     * single-row taps and select-all update it.
     */
    private boolean isAll = false;

    @Override
    public LampSearchContract.View createView() {
        return this;
    }

    @Override
    public LampSearchContract.Presenter createPresenter() {
        return new LampSearchPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lamp_search;
    }

    /**
     * Both action buttons stay disabled until the first showData call enables them, and the scan
     * starts last so the adapter and click listener exist before results arrive.
     */
    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("搜索添加");
        tv_right.setText("全选");
        tv_add.setText("添加设备");
        tv_reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        devices = new ArrayList<>();
        list = new ArrayList<>();
        searchAdapter = new LampSearchAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggling first and then reading the new state decides whether the row's ID joins
                // or leaves devices.
                searchAdapter.setItemSelected(position);
                if(searchAdapter.isItemSelected(position)){
                    devices.add(list.get(position).getDeviceId());
                }else{
                    devices.remove(list.get(position).getDeviceId());
                }

                // Example: with three rows, selecting the third after the first two makes
                // devices.size() 3, equal to list.size(), so the button switches to the cancel
                // label.
                if(devices.size()==list.size()){
                    tv_right.setText("取消");
                    isAll=true;
                }else{
                    tv_right.setText("全选");
                    isAll=false;
                }
            }
        });
        tv_reset.setEnabled(false);
        tv_add.setEnabled(false);
        getPresenter().getData();
    }

    /**
     * Called with the presenter's scan results; an empty list leaves the old rows untouched and
     * shows the refresh panel instead, and tapping that panel starts a new scan.
     */
    @Override
    public void showData(List<DeviceListBean> deviceList) {
        tv_reset.setEnabled(true);
        tv_add.setEnabled(true);
        if(deviceList.size()>0){
            list.clear();
            list.addAll(deviceList);
            searchAdapter.setNewData(list);
            ll_refresh_search.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            ll_refresh_search.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showbindSuccess(List<DeviceListBean> deviceList) {
        // Remove the successfully bound devices from the search result
        for(int i = 0;i<list.size();i++){
            String s = list.get(i).getDeviceId();
            for(int j = 0;j<deviceList.size();j++){
                if(s.equals(deviceList.get(j).getDeviceId())){
                    // Stepping i back after a removal makes the outer loop check the row that
                    // moved into position i.
                    searchAdapter.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Runs once binding reports its finish state: the lamp list goes to the SDK, sync and refresh
     * events are posted, and the screen closes.
     */
    @Override
    public void bindSuccess() {
        JXManager.getInstance().sendLampListToSdk(mContext);
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.ReFreshLampEvent());
        finish();
    }

    @OnClick({R.id.ll_back,R.id.tv_right,R.id.tv_search_add,R.id.tv_reset_device,R.id.ll_refresh_search})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                // In cancel mode this clears both the adapter selections and devices; otherwise it
                // marks positions 0 to size-1 and rebuilds devices from every row after clearing
                // it, so IDs from earlier taps are not added twice.
                if(list.size()>0){
                    if(isAll){
                        tv_right.setText("全选");
                        isAll=false;
                        searchAdapter.cancelAllSeleted();
                        devices.clear();
                    }else{
                        tv_right.setText("取消");
                        isAll=true;
                        searchAdapter.setAllSeleted(list.size());
                        devices.clear();
                        for(int i = 0;i<list.size();i++){
                            devices.add(list.get(i).getDeviceId());
                        }
                        LogUtils.d("----11--"+devices.size());
                    }
                }else{
                    ToastUtils.showToast(mContext,"无设备");
                }
                break;
            case R.id.tv_reset_device:
                startActivity(new Intent(mContext,ResetTypesActivity.class));
                break;
            case R.id.tv_search_add:
                // Binding needs at least one selected ID; if the saved device list is null the
                // duplicate check is skipped and binding starts directly.
                if(devices.size()>0){
                    List<DeviceListBean> saveDeviceList = DeviceManager.getInstance().getSaveDeviceList(mContext);
                    List<String> deviceNameList = new ArrayList<>();
                    if (saveDeviceList != null) {
                        // Collect nicknames of selected devices that are already saved
                        for(int i=0;i<devices.size();i++){
                            for (int k=0;k<saveDeviceList.size();k++){
                                if (devices.get(i).equals(saveDeviceList.get(k).getDeviceId())) {
                                    deviceNameList.add(saveDeviceList.get(k).getName().getNickname());
                                }
                            }
                        }
                        // Any match blocks the whole request: the names are shown and nothing is
                        // bound, not even selected devices that are not yet saved.
                        if (deviceNameList.size()>0) {
                            ToastUtils.showLongToastView(mContext, deviceNameList.toString() + "设备已存在设备列表中,\n请手动删除后再重新添加。");
                        }else{
                            getPresenter().bindDevice(devices);
                        }
                    }else{
                        getPresenter().bindDevice(devices);
                    }
                }else{
                    ToastUtils.showToast(mContext,"请选择设备");
                }
                break;
            case R.id.ll_refresh_search:
                getPresenter().getData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String hardware = Build.HARDWARE;
        if(hardware.contains("mt")){

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is stopped whenever the screen leaves the foreground; onDestroy stops it again.
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
    }
}
