/*
 * Defines the contract between the scene edit screen and its presenter. The view receives lamps,
 * timer data and a success signal. The presenter loads a scene and saves edits; a null extParam
 * means only the name changes.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenealarm;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;
import java.util.Map;

public interface ResetSceneContract {

    interface View extends IBaseView {
        void showSceneData(List<DeviceListBean> deviceList);

        void showAlarmData(DeviceListBean deviceListBean);//展示时间控制数据


        void showSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getSceneData(String sceneId);

        public abstract void updateToAlarmScene(List<String> devices, String sceneId, String schedulerId, String sceneName, Map<String, Object> extParam);
    }


}
