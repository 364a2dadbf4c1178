/*
 * Pairs the scene-creation screen with its presenter: the presenter saves the devices, name and
 * timer, then calls showSuccess on the view once the scene exists.
 */
package com.garvevel.yomolight.mvp.lampscene.setscene;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;
import java.util.Map;

public interface SetSceneContract {
    interface View extends IBaseView {
        void showSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {


        /**
         * devices are ids, and extParam is the timer definition passed on when the timer is
         * created.
         */
        public abstract void addToSceneWithAlarm(List<String> devices, String scene_name, Map<String,Object> extParam);
    }
}
