/*
 * Pairs the group-edit view, which shows the loaded members and reacts to a finished update, with
 * a presenter that loads members and applies old and new member ID lists plus an optional new
 * name.
 */
package com.garvevel.yomolight.mvp.lampgroup.resetgroup;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface ResetGroupContract {

    interface View extends IBaseView {

        void showSuccess();

        void loadSuccess(List<DeviceListBean> beans);
    }

    public abstract class Presenter extends BasePresenter<View> {

        public abstract void updateToGroup(List<String> oldIds, List<String> newIds, String groupId,String groupName);

        public abstract void loadGrouplist(String groupId);
    }
}
