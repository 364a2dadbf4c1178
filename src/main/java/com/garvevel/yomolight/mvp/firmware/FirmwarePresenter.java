/*
 * Loads saved devices for the firmware screen and drives OTA upgrades through JXManager. updateOta
 * starts an upgrade and, if it started, shows a progress dialog. The listener registered by
 * updateOtaListener later toasts the outcome, closes that dialog on success, timeout or failure,
 * and tells the view on success. The dialog field is the state these two paths share.
 */
package com.garvevel.yomolight.mvp.firmware;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.telbevan.iot.api.OtaState;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.dialog.OtaLoadingDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.Logger;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.List;

public class FirmwarePresenter extends FirmwareContract.Presenter {
    private Context context;

    public FirmwarePresenter(Context context) {
        this.context = context;
    }

    /**
     * Holds the dialog from the most recent successful start; null until updateOta has succeeded
     * once.
     */
    private OtaLoadingDialog loadingDialog;
    @Override
    public void getDeviceList() {
        List<DeviceListBean> list = DeviceManager.getInstance().getSaveDeviceList(context);
        getView().showData(list);
    }

    @Override
    public void updateOtaListener() {
        //添加升级监听
        JXManager.getInstance().addOtaListener(new JXManager.otaState() {
            @Override
            public void otaState(String deviceId, int state) {
                // States are compared with OtaState values; any state other than success, timeout
                // or failure is only logged and leaves the dialog open.
                if (state == OtaState.SUCCESS.getState()) {
                    ToastUtils.showToast(context, "升级完成!");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // On success the OTA handler is re-initialised with the context, and the view
                    // is checked for null before updateSuccess runs.
                    JXManager.getInstance().getOtaHandler().init(context);
                    if(getView()!=null) {
                        getView().updateSuccess(deviceId);
                    }
                } else if (state == OtaState.TIMEOUT.getState()) {
                    ToastUtils.showToast(context, "升级超时，请检查后再试!");
                    // the progress dialog can't be cancelled: it closes on every end, as on success
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else if (state == OtaState.FAIL.getState()) {
                    ToastUtils.showToast(context, "升级失败，请检查后再试!");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else {
                    Logger.loge("----其他日志" + state);
                }
            }
        });
    }

    @Override
    public void updateOta(String deviceId,byte[] hex) {
        // startOta's return value picks the path: true shows a dialog starting at 0%, false shows
        // only a toast.
        if (JXManager.getInstance().getOtaHandler().startOta(deviceId, hex)) {
            //显示升级中的dialog
             loadingDialog = new OtaLoadingDialog();
             loadingDialog.setTips("固件升级0%");
            // The context given to the constructor must be an AppCompatActivity, or this cast
            // throws ClassCastException.
            loadingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "OTA");

        } else {
            //弹框提示更新失败
            ToastUtils.showToast(context, "更新失败，请检查后再试!");
        }
    }


}
