/*
 * Declares the add-to-scene contract. The presenter loads a scene's devices and saves the scene,
 * and the view receives the loaded devices and a success callback.
 */
package com.garvevel.yomolight.mvp.lampRegulate.addlampscene;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;
import java.util.Map;

public interface AddLampToSceneContract {

    interface View extends IBaseView {
        void showSceneData(List<DeviceListBean> list);

        void showSuccess();
    }

    /**
     * 发起请求统一接口
     */
    abstract class Presenter extends BasePresenter<View> {
        /**
         * Results are expected through View.showSceneData.
         */
        public abstract void getDevices(String sceneId);

        /**
         * Both overloads take the scene's device ids as loaded and as edited. The second also
         * carries the timing map with its associatedWith entry.
         */
        public abstract void updateToNoAlarmScene(List<String> olddevices, List<String> newdevices, String sceneId, String scene_name);
        public  abstract void updateToNoAlarmScene(List<String> olddevices, List<String> newdevices,String sceneId, String scene_name,Map<String,Object> map);
    }
}
