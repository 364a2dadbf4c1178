/*
 * Presents the saved scene list, a summary of whether the saved lamps are online and lit, and
 * deletes a scene by clearing its timer on the mesh. Each method reads DeviceManager's saved lists
 * for the given context and reports back through view callbacks. Deleting runs in two stages.
 * First the scene's lamps are checked and collected. Then a MULTI scheduler update built from the
 * associated timer is sent, and the local records are removed only once the mesh reports
 * completion.
 */
package com.garvevel.yomolight.mvp.main.fragment_scene;

import android.content.Context;

import com.google.gson.Gson;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.SchedulerType;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.Logger;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

public class HomeScenePresenter extends HomeSceneContract.Presenter {
    private Context context;
    /**
     * These flags are fields rather than locals, so any flag a call does not reassign keeps the
     * value it had after the previous call.
     */
    private boolean isEmpty = false;
    private boolean isAllOffline = false;
    private boolean isOn = false;

    public HomeScenePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getSceneList() {
        List<DeviceListBean> listBeans = DeviceManager.getInstance().getSaveSceneList(context);
        // A null list and an empty list both go to showFail, so showData never receives an empty
        // list.
        if (listBeans != null && listBeans.size() > 0) {
            getView().showData(listBeans);
        } else {
            getView().showFail();
        }

    }

    @Override
    public void getOnLineList() {
        List<DeviceListBean> mOnlineBeans = new ArrayList<>();
        List<DeviceListBean> mDeviceBeanList = DeviceManager.getInstance().getSaveDeviceList(context);
        // Null means nothing is saved at all. A non-null empty list instead finds no online device
        // and ends up as all offline.
        if (mDeviceBeanList == null) {
            isEmpty = true;
        } else {
            isEmpty = false;
            for (int i = 0; i < mDeviceBeanList.size(); i++) {
                // A device counts as online when its states exist and its active flags are set and
                // non-zero. For devices with flags 0, 1 and 2, only the last two are kept.
                if (mDeviceBeanList.get(i).getStates() != null && mDeviceBeanList.get(i).getStates().getActiveFlags() != null && mDeviceBeanList.get(i).getStates().getActiveFlags() != 0) {
                    mOnlineBeans.add(mDeviceBeanList.get(i));
                }
            }
            if (mOnlineBeans.size() > 0) {
                isAllOffline = false;

                // isOn becomes true at the first online lamp whose on state is true, and the loop
                // stops there. A null on state counts as off. For online lamps B (off) then C
                // (on), B sets false and C sets true.
                for (int i = 0; i < mOnlineBeans.size(); i++) {
                    if (mOnlineBeans.get(i).getStates().getOn() != null && mOnlineBeans.get(i).getStates().getOn()) {
                        isOn = true;
                        break;
                    } else {
                        isOn = false;
                    }
                }
            } else {
                isAllOffline = true;
            }
        }
        getView().showOnState(isEmpty, isAllOffline, isOn);
    }

    @Override
    public void removeScene(DeviceListBean scene) {

        List<String> nodeList = new ArrayList<>();

        List<DeviceListBean> subList = scene.getSubList();

        // Every saved lamp in the scene must be online before anything is sent. A single offline
        // lamp aborts the whole delete, and no mesh command goes out.
        for (int i = 0; i < subList.size(); i++) {
            DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(context, subList.get(i).getDeviceId());
            // A lamp deleted since is no longer in the mesh, so nothing is sent to it.
            if (dataBean == null) {
                continue;
            }
            if (dataBean.getStates().getActiveFlags() == null || (dataBean.getStates().getActiveFlags() != null && dataBean.getStates().getActiveFlags() == 0)) {
                getView().showNotDelete();
                ToastUtils.showToast(context, "场景中含有离线设备，场景设备请保持在线通电状态!");
                return;
            }
            // Only lamps still found in the saved list are added, so nodeList names the lamps the
            // update is sent to.
            nodeList.add(subList.get(i).getDeviceId());
        }

        // The scene's timer is a separate saved record, found through the scene's associated id.
        // Without it there is no schedule to clear.
        DeviceListBean alarmBean = DeviceManager.getInstance().getDataBean(context, scene.getAssociatedWith());

        if (alarmBean == null) {
            getView().showDeleteFail();
            ToastUtils.showToast(context, "删除失败,请稍后重试!");
            return;
        }

            Map<String, Object> item = new HashMap<>();
            List<Map<String, Object>> scheduler = new ArrayList<>();


            // The time fields come from the timer's first execution and are shared by every entry.
            // The action NO_ACTION replaces whatever the timer used to do.
            item.put("weekDay", (alarmBean.getExecution().get(0)).getParams().getWeekDay());
            item.put("hour", (alarmBean.getExecution().get(0)).getParams().getHour());
            item.put("minute", (alarmBean.getExecution().get(0)).getParams().getMinute());
            item.put("action", "NO_ACTION");
            if (alarmBean.getSubList().size() > 0) {
                // One entry is made per timer sub-record that has a first execution, and entries
                // differ only in index. Three subs with indexes 0, 1 and 2 give three maps with
                // the same time and those three indexes.
                for (int i = 0; i < alarmBean.getSubList().size(); i++) {
                    if ((alarmBean.getSubList().get(i).getExecution().get(0)) != null) {
                        // each entry gets its own copy so that every index is kept
                        Map<String, Object> entry = new HashMap<>(item);
                        entry.put("index", (alarmBean.getSubList().get(i).getExecution().get(0).getParams().getIndex()));
                        scheduler.add(entry);
                    }
                }
            }


            // The payload names the MULTI scheduler type and carries the scene's associated id
            // together with the entry list.
            Map<String, Object> json = new HashMap<>();
            json.put("extType", SchedulerType.MULTI.name());
            json.put("paramList", (scheduler));
            json.put("associatedWith", scene.getAssociatedWith());

            // The first callback receives the updated bean and only logs it. The second receives a
            // finish state and decides the outcome.
            JXManager.getInstance().getMeshManager().updateSchedulerParam(nodeList, alarmBean.getDeviceId(), json, new Function1<DeviceListBean, Unit>() {
                @Override
                public Unit invoke(DeviceListBean deviceListBean) {
                    Logger.loge("----关闭场景--" + new Gson().toJson(deviceListBean));
                    return null;
                }
            }, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer) {
                    LogUtils.d("----关闭闹钟---" + integer);
                    // Only the Finish state counts as success. The timer record and the scene
                    // record are then deleted locally before the view is told. Any other state
                    // leaves both records in place and reports failure.
                    if (integer == FinishStates.Finish.getState()) {
                        DeviceManager.getInstance().deleteData(context, alarmBean.getDeviceId());
                        DeviceManager.getInstance().deleteData(context, scene.getDeviceId());
                        getView().showDeleteSuccess();
                    } else {
                        ToastUtils.showToast(context, "删除失败,请稍后重试!");
                        getView().showDeleteFail();
                    }
                    return null;
                }
            });

    }


}
