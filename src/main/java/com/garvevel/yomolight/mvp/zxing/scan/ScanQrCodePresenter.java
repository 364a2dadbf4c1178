/*
 * Downloads shared lamp data by file name and parses it into a mesh configuration plus one
 * combined list of devices, groups, scenes and schedules. After the user confirms, it replaces the
 * local mesh and saved list, then uploads the same JSON. Each step reports back through the view:
 * showData, then showImportSuccess, then showSyncResult, with showFail on a bad download. Both
 * network calls go through RetryWithDelay and RxLifeUtils' lifecycle and scheduler transformers.
 * The context is used for toasts and storage, and it is cast to AppCompatActivity to show dialogs.
 */
package com.garvevel.yomolight.mvp.zxing.scan;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.https.bean.SigMeshBean;
import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:  二维码扫描的事物处理类
 */

public class ScanQrCodePresenter extends ScanQrCodeContract.Presenter {

    /**
     * Must be an AppCompatActivity, because importJson casts it to show its confirm dialog; a
     * failed cast lands in importJson's catch block.
     */
    private Context context;

    public ScanQrCodePresenter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void downLoadJsonData(String fileName) {
        // fileName is the part that the activity cut from the scanned code.
        HttpManager.getCommonApi().downloadJson(fileName)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<JsonBean>>(context, RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<JsonBean> response) {
                        super.onNext(response);
                        int error = (int) response.getReturnCode();
                        // Only code 0 with data counts as success. Any other code, or an account
                        // with nothing shared, shows the server's description and closes the
                        // screen through showFail.
                        if (error == 0 && response.getResult() != null) {
                            getView().showData(response.getResult());
                        } else {
                            ToastUtils.showToast(context, response.getDescription());
                            getView().showFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the loading dialog and the screen through showFail, then shows a
                        // generic network message.
                        super.onError(e);
                        getView().showFail();
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void importJson(final String json) {
        //json的转换处理
        try {
            // The shared text is a JSON object whose JSON, Device, Group, Scene and Schedule
            // fields are each read with getString, which throws when a key is missing. Any such
            // failure skips the dialog and shows the toast in the catch block.
            JSONObject jsonObject = new JSONObject(json);
            final String sigmeshjson = jsonObject.getString("JSON");
            // The mesh configuration is parsed from the same JSON field that is kept as raw text
            // in sigmeshjson and saved later.
            final SigMeshBean bean = JSON.parseObject(jsonObject.getString("JSON"), SigMeshBean.class);
            final List<DeviceListBean> beanList = new ArrayList<>();
            //解析设备json数据
            String deviceStr = jsonObject.getString("Device");
            if (deviceStr.length() > 0) {
                // Records are joined with a literal "**", escaped for the regex: "a**b" gives two
                // pieces, and "a****b" gives "a", "" and "b", with the empty middle piece skipped
                // below. Devices are parsed with Gson and the other kinds with fastjson, but all
                // of them go into the same beanList.
                String[] dataArr = deviceStr.split("\\*\\*");
                for (int i = 0; i < dataArr.length; i++) {
                    if (dataArr[i].length() > 0) {
                        DeviceListBean deviceListBean = new Gson().fromJson(dataArr[i], DeviceListBean.class);
                        beanList.add(deviceListBean);
                    }
                }
            }
            //解析组json数据
            String groupStr = jsonObject.getString("Group");
            if (groupStr.length() > 0) {
                String[] groupArr = groupStr.split("\\*\\*");
                for (int i = 0; i < groupArr.length; i++) {
                    if (groupArr[i].length() > 0) {
                        DeviceListBean deviceListBean = JSON.parseObject(groupArr[i], DeviceListBean.class);
                        beanList.add(deviceListBean);
                    }
                }
            }
            //解析场景json数据
            String sceneStr = jsonObject.getString("Scene");
            if (sceneStr.length() > 0) {
                String[] sceneArr = sceneStr.split("\\*\\*");
                for (int i = 0; i < sceneArr.length; i++) {
                    DeviceListBean deviceListBean = JSON.parseObject(sceneArr[i], DeviceListBean.class);
                    beanList.add(deviceListBean);
                }
            }
            //解析定时器json数据
            String scheduleStr = jsonObject.getString("Schedule");
            if (scheduleStr.length() > 0) {
                String[] schedulerArr = scheduleStr.split("\\*\\*");
                for (int i = 0; i < schedulerArr.length; i++) {
                    DeviceListBean deviceListBean = JSON.parseObject(schedulerArr[i], DeviceListBean.class);
                    beanList.add(deviceListBean);
                }
            }
            // Devices, groups, scenes and schedules are stored together as the configuration's
            // device list, in that order.
            bean.setDevices(beanList);
            //读取本地已保存的设备数据
            List<DeviceListBean> list = DeviceManager.getInstance().getSaveDataList(context);
            final DeleteDialog dialog = new DeleteDialog();
            // The saved list only chooses the dialog's wording, replace or add; both confirm
            // buttons make the same replaceDate call.
            if (list != null && list.size() > 0) {
                //替换数据
                dialog.setTitle("替换数据");
                dialog.setDesc("是否替换本机的设备数据?");
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "替换数据");
                dialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        dialog.dismiss();
                        replaceDate(bean, beanList, sigmeshjson, json);
                    }
                });
            } else {
                //新增数据
                dialog.setTitle("添加数据");
                dialog.setDesc("是否添加分享的设备数据到本地?");
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "替换数据");
                dialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        dialog.dismiss();
                        replaceDate(bean, beanList, sigmeshjson, json);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("云端数据不同步，无法解析!");
        }
    }

    /**
     * Swaps the active mesh: the JX listener is removed and the manager released before init runs
     * with the new configuration. The view's showImportSuccess registers the listener again.
     */
    public void replaceDate(final SigMeshBean bean, final List<DeviceListBean> beanList, final String sigmeshjson, final String json) {
        //连接新的sigmesh
        JXManager.getInstance().removejxListener();
        JXManager.getInstance().release();
        JXManager.getInstance().init(context, bean, new JXManager.InitSuccess() {
            @Override
            public void Success() {
                // Local data is replaced only after init succeeds, so a failed init keeps it. The
                // steps run in order: clear and save the list, save the mesh JSON, set every
                // device to off, push the list to the SDK, then notify the view.
                DeviceManager.getInstance().removeAll(context);
                DeviceManager.getInstance().saveDataList(context, beanList);
                DeviceManager.getInstance().saveSigmeshBean(sigmeshjson);
                //同步成功 将设备 设为关灯状态
                DeviceManager.getInstance().makeOffDevices(context);
                //将灯列表同步到SDK
                JXManager.getInstance().sendLampListToSdk(context);
                getView().showImportSuccess(json);
            }
        });
    }

    @Override
    public void syncCloud(String tel, String jsonstr) {
        // Uploads the full shared JSON, not only the mesh part, under the id passed as tel.
        HttpManager.getCommonApi().uploadJson(tel, jsonstr)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<String>>(context, RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        super.onNext(response);
                        // Any response, whatever its return code, ends the flow the same way an
                        // error does.
                        getView().showSyncResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().showSyncResult();
                    }
                });
    }
}
