/*
 * Pairs the view and presenter: loadLocalData takes the ids to exclude and answers with
 * showLocalData for a non-empty list or showLocalFail otherwise.
 */
package com.garvevel.yomolight.mvp.lampgroup.selectdevices;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface DevicesListContract {
    interface View extends IBaseView {

        void showLocalData(List<DeviceListBean> locallist);


        void showLocalFail();
    }

    abstract class Presenter extends BasePresenter<DevicesListContract.View> {


        public abstract void loadLocalData(List<String> devices);
    }

}
