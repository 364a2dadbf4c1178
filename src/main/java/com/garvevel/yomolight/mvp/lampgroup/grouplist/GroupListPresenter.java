/*
 * Backs the group's device-list screen. getData looks up the group's stored record through
 * DeviceManager, then looks up each member by its device ID and passes the list to the view.
 * removeDevices shows a loading dialog and asks the mesh manager to take the given devices out of
 * the group. The mesh call reports through two callbacks: one receives updated group data, the
 * other receives a finish state. The isOnly field carries a flag from the first callback to the
 * second, telling the view whether the group was emptied and deleted.
 */
package com.garvevel.yomolight.mvp.lampgroup.grouplist;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public class GroupListPresenter extends GroupListContract.Presenter {

    private Context context;

    public GroupListPresenter(Context context) {
        this.context = context;
    }

    /**
     * Set by the data callback in removeDevices and read by its finish callback; true means the
     * last group data received had no members left, so the group record was deleted. It starts
     * false and is not reset per call, so a removal that delivers no non-null group data reports
     * whatever the previous call left here.
     */
    private boolean isOnly = false;

    @Override
    public void getData(String groupId) {
        // The group record's sub-list is used only for device IDs; each member's full stored
        // record is fetched separately so the view gets complete data.
        List<DeviceListBean> subList = DeviceManager.getInstance().getDataBean(context, groupId).getSubList();
        List<DeviceListBean> data = new ArrayList<>();
        for (int i = 0; i < subList.size(); i++) {
            DeviceListBean bean = DeviceManager.getInstance().getDataBean(context, subList.get(i).getDeviceId());
            data.add(bean);
        }
        // An empty group leaves the view untouched instead of showing an empty list, and the null
        // check covers a view that has already been detached.
        if (data.size() > 0 && getView() != null) {
            getView().showData(data);
        }
    }


    @Override
    public void removeDevices(final List<String> devices, final String groupId, int position) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.setTimer(true);
        dialog.setTips("正在移除设备...");
        // The context must be an AppCompatActivity, because the dialog is shown on its support
        // fragment manager.
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "组移除设备");
        JXManager.getInstance().getMeshManager().removeDeviceFromGroup(devices, groupId, null, new Function1<DeviceListBean, Unit>() {
            @Override
            public Unit invoke(DeviceListBean deviceListBean) {
                if (deviceListBean != null) {
                    // A group that still has members is stored with the new data; a group the
                    // removal emptied is deleted from local storage instead.
                    if (deviceListBean.getSubList().size() > 0) {
                        DeviceManager.getInstance().updateDevice(context, groupId, deviceListBean);
                        isOnly = false;
                    } else {
                        isOnly = true;
                        DeviceManager.getInstance().deleteData(context, groupId);
                    }
                }
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                dialog.dismiss();
                // Any state other than FinishStates.Finish counts as failure and only shows the
                // retry toast; the dialog is dismissed first in both cases.
                if (integer == FinishStates.Finish.getState()) {
                    ToastUtils.showToast("剔除成功!");
                    if (getView() != null) {
                        getView().removeSuccess(isOnly);
                    }
                    // The lamp list is resent to the SDK and synced only when the removal finished
                    // successfully.
                    JXManager.getInstance().sendLampListToSdk(context);
                    EventBus.getDefault().post(new LampEvent.SyncEvent());
                } else {
                    ToastUtils.showToast("剔除失败,请重试!");
                }
                return null;
            }
        });
    }
}
