/*
 * Loads the groups saved through DeviceManager and passes a non-empty list to showData; a null or
 * empty list leads to showFail instead.
 */
package com.garvevel.yomolight.mvp.main.fragment_group;

import android.content.Context;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.manager.DeviceManager;

import java.util.List;

public class HomeLampGroupPresenter extends HomeLampGroupContract.Presenter {
    private  Context context;

    public HomeLampGroupPresenter(Context context) {
        // The context is kept for the DeviceManager lookup made on each getData.
        this.context = context;
    }

    @Override
    public void getData() {
        List<DeviceListBean> list = DeviceManager.getInstance().getSaveGroupList(context);

        if (list!=null && list.size()>0){
            getView().showData(list);
        }else {
            getView().showFail();
        }

    }
}
