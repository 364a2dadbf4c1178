/*
 * Concrete presenter for the voice-service screen. It keeps only the context that the activity
 * passes in.
 */
package com.garvevel.yomolight.mvp.voiceservice;

import android.content.Context;

public class VoiceServicePresenter extends VoiceServiceContract.Presenter{
    private Context context;

    public VoiceServicePresenter(Context context) {
        this.context = context;
    }
}
