/*
 * Declares the two sides of the scene-creation screen. The view only reports success, and the
 * presenter creates a scene either plain or with a timer; the timer form takes the parameter map
 * built by the activity.
 */
package com.garvevel.yomolight.mvp.lampRegulate.setlampscene;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

import java.util.List;
import java.util.Map;

public interface SetLampSceneContract {
    interface View extends IBaseView {
        void showSuccess();
    }

    public abstract class Presenter extends BasePresenter<View> {
        public abstract void addToScene(List<String> devices, String scene_name);
        public abstract void addToSceneWithAlarm(List<String> devices, String scene_name, Map<String, Object> extParam);
    }
}
