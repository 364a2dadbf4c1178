/*
 * Loads a group's member records from DeviceManager and applies an edited membership to the mesh
 * network. updateToGroup shows a loading dialog and picks one of eight paths, based on whether the
 * new and old ID lists are empty and whether a name was given. The paths are: remove all old
 * members and then add the new ones, only add, only remove, or only rename locally. Each mesh step
 * sends group data to a first callback, which stores it through DeviceManager. It sends a finish
 * state to a second callback, which dismisses the shared loadingDialog and then calls showSuccess
 * or shows a failure toast.
 */
package com.garvevel.yomolight.mvp.lampgroup.resetgroup;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ResetGroupPresenter extends ResetGroupContract.Presenter {


    /**
     * Shared by updateToGroup and every helper it starts; each call replaces it with a new dialog,
     * and the last callback of a chain dismisses it.
     */
    private LoadingDialog loadingDialog;
    private Context context;

    public ResetGroupPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadGrouplist(String groupId) {
        DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(context, groupId);
        // Each sub-list entry is used only for its device ID; the full member record is looked up
        // again from storage.
        List<DeviceListBean> subList = dataBean.getSubList();
        List<DeviceListBean> data = new ArrayList<>();
        for (int i = 0; i < subList.size(); i++) {
            DeviceListBean bean = DeviceManager.getInstance().getDataBean(context, subList.get(i).getDeviceId());
            data.add(bean);
        }
        // An empty group leaves the view as it is, so the screen starts with no members.
        if (data.size() > 0) {
            getView().loadSuccess(data);
        }
    }

    /**
     * 1.先移除
     * 2.再添加
     * 3.刷新
     */
    @Override
    public void updateToGroup(List<String> oldDevices, final List<String> devices, final String groupId, final String groupName) {
        loadingDialog = new LoadingDialog();
        loadingDialog.setTips("修改分组中...");
        loadingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "修改分组中");
        if (devices.size() > 0) {
            // In paths 1 and 2 the old members are removed in full before the new list is added,
            // even when the lists overlap: with old [A, B] and new [A, C], A and B are removed,
            // then A and C are added.
            if (oldDevices.size() > 0) {//先移除(原来有设备)再添加设备
                if (groupName != null) {//1
                    removeAll1(oldDevices, devices, groupId, groupName);
                } else {//2
                    removeAllNoName1(oldDevices, devices, groupId);
                }
            } else {//不用移除
                if (groupName != null) {//3
                    // addDeviceToGroupNoName stores groupName as the nickname on the group data
                    // the mesh reports.
                    addDeviceToGroupNoName(devices, groupId, groupName);
                } else {//4
                    addDeviceToGroup(devices, groupId);
                }
            }
        } else {//不用添加设备(无选择设备)
            if (oldDevices.size() > 0) { //原有设备,但是无选择
                if (groupName != null) {//5
                    removeAll2(oldDevices, groupId, groupName);
                } else {//6
                    removeAllNoName2(oldDevices, groupId);
                }
            } else {//7
                // With nothing to remove or add, a rename changes only the locally stored group
                // record and no mesh call is made.
                if (groupName != null) {
                    DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(context, groupId);
                    dataBean.getName().setNickname(groupName);
                    DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                    loadingDialog.dismiss();
                    getView().showSuccess();
                } else {//8
                    loadingDialog.dismiss();
                    getView().showSuccess();
                }
            }
        }
    }

    /**
     * Path 5: removes every old member without adding any, writing the new name into each reported
     * group record before storing it.
     */
    private void removeAll2(List<String> oldDevices, final String groupId, final String groupName) {
        JXManager.getInstance().getMeshManager().removeDeviceFromGroup(oldDevices, groupId,
                null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean dataBean) {
                        if (dataBean != null) {
                            dataBean.getName().setNickname(groupName);
                            DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                        }
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        loadingDialog.dismiss();
                        // The finish state decides what the user sees; group data already stored
                        // by the first callback is not rolled back when the state is not Finish.
                        if (integer == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                        } else {
                            ToastUtils.showToast(context, "修改分组失败,请稍后重试!");
                        }
                        return null;
                    }
                });
    }

    /**
     * Path 6: same as removeAll2 except that the reported group data is stored without renaming.
     */
    private void removeAllNoName2(List<String> oldDevices, final String groupId) {
        JXManager.getInstance().getMeshManager().removeDeviceFromGroup(oldDevices, groupId,
                null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean dataBean) {
                        if (dataBean != null) {
                            DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                        }
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        loadingDialog.dismiss();
                        if (integer == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                        } else {
                            ToastUtils.showToast(context, "修改分组失败,请稍后重试!");
                        }
                        return null;
                    }
                });
    }

    /**
     * Path 1, first step: the rename is applied to the group data reported during removal. Only a
     * Finish state continues the chain to addDeviceToGroup, which then dismisses the dialog and
     * reports the result.
     */
    private void removeAll1(List<String> oldDevices, final List<String> devices, final String groupId, final String groupName) {
        JXManager.getInstance().getMeshManager().removeDeviceFromGroup(oldDevices, groupId,
                null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean dataBean) {
                        if (dataBean != null) {
                            dataBean.getName().setNickname(groupName);
                            DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                        }
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        // The dialog is dismissed here only on failure, because the chain stops;
                        // on success it stays up until addDeviceToGroup finishes.
                        if (integer == FinishStates.Finish.getState()) {
                            addDeviceToGroup(devices, groupId);
                        } else {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(context, "修改分组失败,请稍后重试!");
                        }
                        return null;
                    }
                });
    }

    /**
     * Path 2: the same two-step chain as removeAll1, but group data reported during removal is
     * stored unchanged.
     */
    private void removeAllNoName1(List<String> oldDevices, final List<String> devices, final String groupId) {
        JXManager.getInstance().getMeshManager().removeDeviceFromGroup(oldDevices, groupId,
                null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean dataBean) {
                        if (dataBean != null) {
                            DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                        }
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        if (integer == FinishStates.Finish.getState()) {
                            addDeviceToGroup(devices, groupId);
                        } else {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(context, "修改分组失败,请稍后重试!");
                        }
                        return null;
                    }
                });
    }

    /**
     * Adds the selected devices. This ends path 4 and both removal chains that continue to an add,
     * and its finish callback dismisses the dialog and reports the outcome.
     */
    private void addDeviceToGroup(List<String> devices, final String groupId) {
        JXManager.getInstance().getMeshManager().addDeviceToGroup(devices,
                groupId, null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean dataBean) {
                        if (dataBean != null) {
                            DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                        }
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        loadingDialog.dismiss();
                        if (integer == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                        } else {
                            ToastUtils.showToast(context, "修改分组失败,请稍后重试!");
                        }
                        return null;
                    }
                });
    }


    /**
     * Path 3, used when there is nothing to remove but a name was given: the nickname is set on
     * each reported group record before it is stored.
     */
    private void addDeviceToGroupNoName(List<String> devices, final String groupId, final String groupName) {
        JXManager.getInstance().getMeshManager().addDeviceToGroup(devices,
                groupId, null, new Function1<DeviceListBean, Unit>() {
                    @Override
                    public Unit invoke(DeviceListBean dataBean) {
                        if (dataBean != null) {
                            dataBean.getName().setNickname(groupName);
                            DeviceManager.getInstance().updateDevice(context, groupId, dataBean);
                        }
                        return null;
                    }
                }, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        loadingDialog.dismiss();
                        if (integer == FinishStates.Finish.getState()) {
                            getView().showSuccess();
                        } else {
                            ToastUtils.showToast(context, "修改分组失败,请稍后重试!");
                        }
                        return null;
                    }
                });
    }
}
