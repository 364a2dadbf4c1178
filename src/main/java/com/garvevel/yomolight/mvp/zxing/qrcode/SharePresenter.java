/*
 * Builds a snapshot of the local mesh network and the saved device, group, scene and schedule
 * lists, then uploads it for the user. makeJsonData asks the mesh manager to export network info
 * and does all its work in the callback. There it serializes the export, stores it through
 * DeviceManager, and turns each saved list into a "**"-joined string of per-item JSON. It wraps
 * the five strings in a map under fixed keys and serializes the map for the view. UploadJson posts
 * that string and reports to the view by return code or error.
 */
package com.garvevel.yomolight.mvp.zxing.qrcode;

import android.content.Context;

import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.NetworkInfoBean;
import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.StringUtils;

public class SharePresenter extends ShareContract.Presenter {
    private Context context;

    public SharePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void makeJsonData() {
        // Nothing runs after this call in makeJsonData. Every later step happens inside invoke
        // once the export is delivered.
        JXManager.getInstance().getMeshManager().exportNetworkInfo(null, null, new Function1<NetworkInfoBean, Unit>() {
            @Override
            public Unit invoke(NetworkInfoBean networkInfoBean) {
                String sigmeshJson = new Gson().toJson(networkInfoBean);
                // The same serialized export is stored here and also placed under the "JSON" key
                // below.
                DeviceManager.getInstance().saveSigmeshBean(sigmeshJson);
                // size() is called directly on each saved list, so each must be non-null when the
                // callback runs.
                List<DeviceListBean> deviceList = DeviceManager.getInstance().getSaveDeviceList(context);
                List<String> deviceStringList = new ArrayList<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    String deviceString = new Gson().toJson(deviceList.get(i));
                    deviceStringList.add(deviceString);
                }
                // Items are joined with "**". For example, two devices give "{…}**{…}", one device
                // gives its JSON alone, and an empty list gives "".
                String deviceString = StringUtils.join(deviceStringList, "**");
                // Groups, scenes and schedules follow the same serialize-and-join pattern, each
                // read as DeviceListBean.
                List<DeviceListBean> groupList = DeviceManager.getInstance().getSaveGroupList(context);
                List<String> groupStringList = new ArrayList<>();
                for (int i = 0; i < groupList.size(); i++) {
                    String groupString = new Gson().toJson(groupList.get(i));
                    groupStringList.add(groupString);
                }
                String groupString = StringUtils.join(groupStringList, "**");
                List<DeviceListBean> sceneList = DeviceManager.getInstance().getSaveSceneList(context);
                List<String> sceneStringList = new ArrayList<>();
                for (int i = 0; i < sceneList.size(); i++) {
                    String sceneString = new Gson().toJson(sceneList.get(i));
                    sceneStringList.add(sceneString);
                }
                String sceneString = StringUtils.join(sceneStringList, "**");
                // Schedules are read from the saved alarm list and go under the "Schedule" key.
                List<DeviceListBean> scheduleList = DeviceManager.getInstance().getSaveAlarmList(context);
                List<String> scheduleStringList = new ArrayList<>();
                for (int i = 0; i < scheduleList.size(); i++) {
                    String scheduleString = new Gson().toJson(scheduleList.get(i));
                    scheduleStringList.add(scheduleString);
                }
                String scheduleString = StringUtils.join(scheduleStringList, "**");
                // Every value is already a string, so the outer JSON holds escaped JSON text, such
                // as {"Device":"{\"…\"}**…"}. Key order follows the HashMap, not the order of the
                // put calls.
                Map<String, String> map = new HashMap<>();
                map.put("JSON", sigmeshJson);
                map.put("Device", deviceString);
                map.put("Group", groupString);
                map.put("Scene", sceneString);
                map.put("Schedule", scheduleString);
                String jsonString = new Gson().toJson(map);
                // The view immediately hands this string back to UploadJson. Returning null
                // satisfies the Unit result from Java.
                getView().showJson(jsonString);
                return null;
            }
        });
    }

    @Override
    public void UploadJson(String userId, String json) {
        // Retries wrap only the request, so lifecycle binding and the scheduler transformer apply
        // to the retried stream. onError therefore sees only a failure that outlasts
        // RetryWithDelay.
        HttpManager.getCommonApi().uploadJson(userId, json).retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<String>>(context, RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<String> stringBaseResponse) {
                        super.onNext(stringBaseResponse);
                        // A return code of 0 counts as success. Any other code, for example 1,
                        // shows the server's description and then calls showUploadFail.
                        if (stringBaseResponse.getReturnCode() == 0) {
                            getView().showUploadSuccess();
                        } else {
                            ToastUtils.showToast(SharePresenter.this.context, stringBaseResponse.getDescription());
                            getView().showUploadFail();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base handler runs, the view closes through showUploadFail and
                        // a generic network or server error toast is shown.
                        super.onError(t);
                        getView().showUploadFail();
                        ToastUtils.showToast(SharePresenter.this.context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
