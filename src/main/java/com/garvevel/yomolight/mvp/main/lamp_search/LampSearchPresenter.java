/*
 * Runs lamp discovery and binding through the mesh manager and reports the results to the search
 * screen. getData clears the accumulated results, shows a scanning dialog and starts discovery;
 * found devices collect in mList and go to the view, while the finish callback dismisses the
 * dialog and reports the end state. bindDevice shows a second dialog, stops discovery and binds
 * the given IDs, passing bound devices and the final state back to the view.
 */
package com.garvevel.yomolight.mvp.main.lamp_search;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.dialog.OcLoadingDialog;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

public class LampSearchPresenter extends LampSearchContract.Presenter {
    /**
     * Must be an AppCompatActivity, because both dialogs are shown on its support fragment
     * manager.
     */
    private Context context;
    /**
     * All devices found during the current scan; getData clears it so that a rescan starts empty.
     */
    private List<DeviceListBean> mList;
    private OcLoadingDialog dialog1;
    private LoadingDialog dialog2;


    public LampSearchPresenter(Context context){
        this.context=context;
        mList = new ArrayList<>();
    }

    @Override
    public void getData() {
        mList.clear();
        dialog1 = new OcLoadingDialog();
        dialog1.setTips("扫描设备...");
        dialog1.show(((AppCompatActivity)context).getSupportFragmentManager(),"扫描");
        getDeviceList(context);
    }

    @Override
    public void bindDevice(List<String> devices) {
        dialog2 = new LoadingDialog();
        dialog2.setTips("添加设备中...");
        dialog2.show(((AppCompatActivity)context).getSupportFragmentManager(),"添加");
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
        bindDevices(context,devices);
    }

    private void getDeviceList(Context context){
        JXManager.getInstance().getMeshManager().discoverDevice(new Function1<List<DeviceListBean>, Unit>() {
            @Override
            public Unit invoke(List<DeviceListBean> deviceListBeans) {
                // Each non-null batch is appended and the whole accumulated list is sent, so the
                // view replaces its rows with everything found so far.
                if(deviceListBeans!=null){
                    dialog1.dismiss();
                    mList.addAll(deviceListBeans);
                    getView().showData(mList);
                }
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                LogUtils.d("----扫描结果---"+integer);
                dialog1.dismiss();
                if(integer == FinishStates.Finish.getState()){
                    // When a finished scan found nothing, an empty showData makes the view show
                    // the refresh panel; every other end state only shows a toast.
                    if(mList.size()<=0){
                        getView().showData(new ArrayList<>());
                    }
                    ToastUtils.showToast(context,"扫描结束!");
                }else if (integer == FinishStates.BluetoothDisabled.getState()){
                    ToastUtils.showToast(context,"蓝牙未开启!");
                }else if (integer == FinishStates.Timeout.getState()){
                    ToastUtils.showToast(context,"扫描超时!");
                }else if (integer == FinishStates.LocationServiceDisabled.getState()){
                    ToastUtils.showToast(context,"定位未开启!");
                }else if (integer == FinishStates.DeviceNotFound.getState()){
                    ToastUtils.showToast(context,"未扫描到设备!");
                }else{
                    ToastUtils.showToast(context,"扫描错误!");
                }
                return null;
            }
        });
    }

    private void bindDevices(Context context,List<String> devices){
        JXManager.getInstance().getMeshManager().bindDevice(devices, null,new Function1<List<DeviceListBean>, Unit>() {
            @Override
            public Unit invoke(List<DeviceListBean> deviceListBeans) {
                if(deviceListBeans!=null){
                    // Devices reported as bound are removed from the view's list.
                    getView().showbindSuccess(deviceListBeans);
                }
                return null;
            }
        }, new Function1<List<String>, Unit>() {
            @Override
            public Unit invoke(List<String> list) {
                // Devices that failed to bind are only logged; the view is not told about them.
                for(int i = 0;i<list.size();i++){
                    LogUtils.d("----绑定失败---"+list.get(i));
                }
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                dialog2.dismiss();
                // Only the Finish state leads to bindSuccess, which closes the screen; on timeout
                // or any other state the screen stays open.
                if(integer == FinishStates.Finish.getState()){
                    getView().bindSuccess();
                    ToastUtils.showToast(context,"绑定结束!");
                }else if (integer == FinishStates.Timeout.getState()){
                    ToastUtils.showToast(context,"绑定超时!");
                }else{
                    ToastUtils.showToast(context,"绑定失败!");
                }
                return null;
            }
        },null);
    }

}
