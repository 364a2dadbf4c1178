/*
 * Creates a named lamp group from a list of device ids through the mesh manager, with a loading
 * dialog shown until the operation ends. addToGroup sends the ids and a tags map holding the name.
 * A per-device callback renames the returned DeviceListBean to the group name and saves it through
 * DeviceManager. A finish callback closes the dialog and, only for the Finish state, pushes the
 * lamp list to the SDK and calls showSuccess. The context must be an AppCompatActivity, because
 * the dialog is shown with its fragment manager.
 */
package com.garvevel.yomolight.mvp.lampgroup.setgroup;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.Logger;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SetLampGroupPresenter extends SetLampGroupContract.Presenter {

    private Context context;

    public SetLampGroupPresenter(Context context) {
        this.context = context;
    }

    //添加分组
    @Override
    public void addToGroup(List<String> devices, String name) {
        // The dialog is shown before the request starts and is dismissed only in the finish
        // callback.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setTips("添加分组中...");
        loadingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "添加分组");

        // The only tag sent is the group name under the key "name".
        Map tags = new HashMap<>();
        tags.put("name", name);
        JXManager.getInstance().getMeshManager().addDeviceToGroup(devices, null, tags, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean deviceListBean) {
                Logger.loge("------分组-----"+new Gson().toJson(deviceListBean));
                // The nickname is overwritten with the name the user entered before the bean is
                // stored.
                deviceListBean.getName().setNickname(name);
                DeviceManager.getInstance().saveData(context,deviceListBean);
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                loadingDialog.dismiss();
                // The Timeout state and any other code each get their own toast and leave the
                // screen open, because showSuccess is not called.
                if (integer.intValue() == FinishStates.Finish.getState()) {
                    ToastUtils.showToast(context, "灯组创建成功!");
                    JXManager.getInstance().sendLampListToSdk(context);
                    getView().showSuccess();

                } else if (integer.intValue() == FinishStates.Timeout.getState()) {
                    ToastUtils.showToast(context, "灯组创建超时!");
                } else {
                    ToastUtils.showToast(context, "灯组创建失败!");
                }
                return null;
            }
        });
    }
}
