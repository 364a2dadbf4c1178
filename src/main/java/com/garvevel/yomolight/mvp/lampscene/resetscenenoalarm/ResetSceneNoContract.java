/*
 * Pairs a view and a presenter for editing a no-alarm scene. The view receives the loaded devices
 * and a success callback. The presenter loads scene data and saves membership changes, and one
 * extra overload also takes timing parameters.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenenoalarm;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;
import java.util.Map;

public interface ResetSceneNoContract {

    interface View extends IBaseView {

        void showSceneData(List<DeviceListBean> beanList);

        void showSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getSceneData(String sceneId);

        public abstract void updateToNoAlarmScene(List<String> olddevices, List<String> newdevices, String sceneId, String scenename);

        public abstract void updateToNoAlarmScene(List<String> olddevices, List<String> newdevices, String sceneId, String scene_name, Map<String, Object> extParam);

    }
}
