/*
 * Declares an empty view interface and an abstract presenter that pair the voice-service screen
 * with its presenter through the shared base types.
 */
package com.garvevel.yomolight.mvp.voiceservice;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface VoiceServiceContract {

    interface View extends IBaseView{
    }

    abstract class Presenter extends BasePresenter<VoiceServiceContract.View>{

    }
}
