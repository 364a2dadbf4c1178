/*
 * Implements the main screen's actions. These start the mesh SDK from stored or imported network
 * data, download and import the user's cloud backup, export the local network and lists for
 * upload, and upload the location. Network calls run as RxJava chains that retry through
 * RetryWithDelay, are bound to the view's lifecycle and report through MainContract.View.
 * importCloudJson and makeJson share one format: a JSON object whose "JSON" key holds the
 * serialized network info, and whose "Device", "Group", "Scene" and "Schedule" keys hold
 * Gson-serialized DeviceListBean entries joined by "**".
 */
package com.garvevel.yomolight.mvp.main;

import android.content.Context;

import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.NetworkInfoBean;
import com.telbevan.iot.api.https.bean.SigMeshBean;
import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.utils.Logger;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MainPresenter extends MainContract.Presenter {

    /**
     * Used for SDK init, storage access and toasts; the activity passes itself in.
     */
    private Context context;

    public MainPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void InitSdk() {
        //初始化sdk
        try {
            // Reads the network JSON saved by importCloudJson or makeJson.
            String jsonData = DeviceManager.getInstance().getSigmeshBean();
            SigMeshBean sigMeshBean = new Gson().fromJson(jsonData, SigMeshBean.class);
            JXManager.getInstance().init(context, sigMeshBean, new JXManager.InitSuccess() {
                // Both success callbacks do the same work: mark devices offline, push the stored
                // lamp list to the SDK, then notify the view.
                @Override
                public void Success() {
                    //初始化灯光在线状态
                    DeviceManager.getInstance().makeOffDevices(context);
                    //同步本地设备信息到Sdk
                    JXManager.getInstance().sendLampListToSdk(context);
                    getView().initSdkSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("------解析失败--");
           //初始化sdk 单例模式
            JXManager.getInstance().init(context, null, new JXManager.InitSuccess() {
                @Override
                public void Success() {
                    //初始化灯光在线状态
                    DeviceManager.getInstance().makeOffDevices(context);
                    //同步本地设备信息到Sdk
                    JXManager.getInstance().sendLampListToSdk(context);
                    getView().initSdkSuccess();
                }
            });
        }
    }

    @Override
    public void syncFromCloud(String user_id) {
        //同步云端数据
        HttpManager.getCommonApi().downloadJson(user_id)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<JsonBean>>(context,
                        RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<JsonBean> jsonBeanBaseResponse) {
                        super.onNext(jsonBeanBaseResponse);
                        // A return code of 0 means success. Any other code shows the server's
                        // description, and the view falls back to local startup.
                        if (jsonBeanBaseResponse.getReturnCode() == 0) {
                            getView().showCloudJson(jsonBeanBaseResponse.getResult());
                        } else {
                            ToastUtils.showToast(context, jsonBeanBaseResponse.getDescription());
                            getView().showCloudJsonFail();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Once retries are used up, the view also falls back, so startup goes on
                        // with local data.
                        getView().showCloudJsonFail();
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void importCloudJson(String jsonStr) {
        //解析导入json数据
        try {
            //数据含网络密钥，不写入日志
            Logger.loge("----------导入json数据------");
            // A missing key among the five throws JSONException, which reaches the catch and
            // reports showImportFail. An empty value only adds no entries.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String jsonstr = jsonObject.getString("JSON");
            SigMeshBean sigMeshBean = new Gson().fromJson(jsonstr, SigMeshBean.class);
            List<DeviceListBean> list = new ArrayList<>();
            //解析Device
            String device = jsonObject.getString("Device");
            if (device.length() > 0) {
                // The separator is matched as [*][*] because a bare * is a regex quantifier. For
                // example, "{a}**{b}" yields two pieces, and each is parsed into one
                // DeviceListBean.
                String[] split = device.split("[*][*]");
                for (int i = 0; i < split.length; i++) {
                    // Empty pieces, such as the one a leading "**" gives, are skipped here and in
                    // the group block.
                    if (split[i].length() > 0) {
                        DeviceListBean deviceListBean =
                                new Gson().fromJson(split[i], DeviceListBean.class);
                        list.add(deviceListBean);
                    }
                }
            }
            // 解析 group
            String group = jsonObject.getString("Group");
            if (group.length() > 0) {
                String[] split = group.split("[*][*]");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].length() > 0) {
                        DeviceListBean deviceListBean = new Gson().fromJson(split[i],
                                DeviceListBean.class);
                        list.add(deviceListBean);
                    }
                }
            }
            //解析 场景
            String map = jsonObject.getString("Scene");
            if (map.length() > 0) {
                String[] split = map.split("[*][*]");
                for (int i = 0; i < split.length; i++) {
                    DeviceListBean deviceListBean =
                            new Gson().fromJson(split[i], DeviceListBean.class);
                    list.add(deviceListBean);
                }
            }
            //解析 定时器
            String alarm = jsonObject.getString("Schedule");
            if (alarm.length() > 0) {
                String[] split = alarm.split("[*][*]");
                for (int i = 0; i < split.length; i++) {
                    DeviceListBean deviceListBean =
                            new Gson().fromJson(split[i], DeviceListBean.class);
                    list.add(deviceListBean);
                }
            }
            // Devices, groups, scenes and schedules all go into one list, which becomes the bean's
            // device list.
            sigMeshBean.setDevices(list);
            // Nothing is saved until the SDK accepts the imported network. Then the list and the
            // raw network JSON are stored, so InitSdk can reuse them on later launches.
            JXManager.getInstance().init(context, sigMeshBean, new JXManager.InitSuccess() {
                @Override
                public void Success() {
                    //保存相关信息
                    DeviceManager.getInstance().saveDataList(context, list);
                    DeviceManager.getInstance().saveSigmeshBean(jsonstr);
                    //初始化被分配灯的在线状态
                    DeviceManager.getInstance().makeOffDevices(context);
                    //同步蓝牙设备信息到sdk
                    JXManager.getInstance().sendLampListToSdk(context);
                    getView().showImportSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.loge("----------外层解析失败----" + new Gson().toJson(e));
            getView().showImportFail();
        }
    }

    @Override
    public void makeJson() {
        // The export arrives in a callback. The network info is saved locally first, so the next
        // InitSdk run reads the latest network.
        JXManager.getInstance().getMeshManager().exportNetworkInfo(null, null,
                (Function1<NetworkInfoBean, Unit>) it -> {
                    String jsonStr = new Gson().toJson(it);
                    DeviceManager.getInstance().saveSigmeshBean(jsonStr);
                    //获取设备列表
                    List<DeviceListBean> beanList =
                            DeviceManager.getInstance().getSaveDeviceList(context);
                    List<String> stringList = new ArrayList<>();
                    for (int i = 0; i < beanList.size(); i++) {
                        stringList.add(new Gson().toJson(beanList.get(i)));
                    }
                    // Joined with "**" to match the split in importCloudJson. An empty list gives
                    // an empty string, which the import skips.
                    String beanStr = StringUtils.join(stringList, "**");
                    //获取分组
                    List<DeviceListBean> groupBeans =
                            DeviceManager.getInstance().getSaveGroupList(context);
                    List<String> stringList1 = new ArrayList<>();
                    for (int i = 0; i < groupBeans.size(); i++) {
                        stringList1.add(new Gson().toJson(groupBeans.get(i)));
                    }
                    String groupStr = StringUtils.join(stringList1, "**");
                    //获取场景
                    List<DeviceListBean> sceneList = DeviceManager.getInstance().getSaveSceneList(context);
                    List<String> stringList2 = new ArrayList<>();
                    for (int i = 0; i < sceneList.size(); i++) {
                        stringList2.add(new Gson().toJson(sceneList.get(i)));
                    }
                    String sceneStr = StringUtils.join(stringList2, "**");
                    //获取定时器
                    List<DeviceListBean> alarmList = DeviceManager.getInstance().getSaveAlarmList(context);
                    List<String> stringList3 = new ArrayList<>();
                    for (int i = 0; i < alarmList.size(); i++) {
                        stringList3.add(new Gson().toJson(alarmList.get(i)));
                    }
                    String alarmStr = StringUtils.join(stringList3, "**");
                    // These are the same five keys that importCloudJson reads.
                    Map map = new HashMap();
                    map.put("JSON", jsonStr);
                    map.put("Device", beanStr);
                    map.put("Group", groupStr);
                    map.put("Scene", sceneStr);
                    map.put("Schedule", alarmStr);
                    //数据含网络密钥，不写入日志
                    Logger.loge("-----生成json----");
                    getView().showMakeJson(new Gson().toJson(map));
                    // A Java lambda standing in for a Kotlin Function1 with a Unit result must
                    // return a value, so it returns null.
                    return null;
                });
    }

    @Override
    public void syncToCloud(String userId, String json) {
        // Uploads the JSON built by makeJson and passed on by showMakeJson.
        HttpManager.getCommonApi().uploadJson(userId, json)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<String>>(context,
                        RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<String> stringBaseResponse) {
                        super.onNext(stringBaseResponse);
                        if (stringBaseResponse.getReturnCode() == 0) {
                            // Only a zero return code clears the not-synced flag. On other codes
                            // or on errors the flag keeps its value.
                            UserManager.setNotSync(false);
                            LogUtils.d("-----同步到云端----" + stringBaseResponse.getDescription());
                        } else {
                            LogUtils.d("-----同步到云端----" + stringBaseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void uploadLocation(String user_id, String longitude, String latitude) {
        // The outcome is only logged; the view is not notified either way.
        HttpManager.getCommonApi().uploadLocation(user_id, longitude, latitude)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse>(context,
                        RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.getReturnCode() == 0) {
                            LogUtils.d("定位成功!");
                        } else {
                            LogUtils.d("定位失败!");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LogUtils.d("网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
