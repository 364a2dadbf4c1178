/*
 * Pairs the group device list screen with its presenter: the presenter loads a group's devices by
 * id and removes devices from the group, and answers through showData and removeSuccess.
 */
package com.garvevel.yomolight.mvp.lampgroup.grouplist;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface GroupListContract {
    interface View extends IBaseView {
        //显示组内设备列表
        void showData(List<DeviceListBean> deviceListBean);

        void removeSuccess(boolean isSuccess);
    }

    abstract class Presenter extends BasePresenter<View> {
        //获取组信息 通过组id
        public abstract void getData(String groupId);

        public abstract void removeDevices(List<String> deviceIds, String groupId, int position);

    }


}
