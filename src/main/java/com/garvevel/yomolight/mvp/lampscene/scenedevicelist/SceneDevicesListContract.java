/*
 * Pairs the device picker screen with its presenter: the presenter loads devices minus the given
 * IDs and reports either a non-empty list or a failure to the view.
 */
package com.garvevel.yomolight.mvp.lampscene.scenedevicelist;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface SceneDevicesListContract {

    interface View extends IBaseView
    {
        void showLocalData(List<DeviceListBean> list);
        void showLocalFail();
    }

    abstract class Presenter extends BasePresenter<View>
    {
        public abstract void loadLocalData(List<String> olddevices);
    }
}
