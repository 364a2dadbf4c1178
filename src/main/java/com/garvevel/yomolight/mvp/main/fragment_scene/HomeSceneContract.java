/*
 * Pairs the scene screen's view callbacks with a presenter that loads scenes and online state and
 * removes a scene; HomeSceneFragment implements View and creates HomeScenePresenter.
 */
package com.garvevel.yomolight.mvp.main.fragment_scene;

import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;

public interface HomeSceneContract {

    interface View extends IBaseView {

        void showData(List<DeviceListBean> sceneList);

        void showFail();

        void showOnState(boolean isEmty, boolean isOffline, boolean isOn);

        void showDeleteSuccess();

        void showNotDelete();

        void showDeleteFail();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getSceneList();

        public abstract void getOnLineList();

        /**
         * The result comes back through showDeleteSuccess, showNotDelete or showDeleteFail.
         */
        public abstract void removeScene(DeviceListBean deviceListBean);
    }
}
