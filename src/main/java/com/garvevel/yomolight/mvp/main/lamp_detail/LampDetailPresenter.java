/*
 * Presenter for the lamp detail screen. It only stores the context it receives and adds nothing
 * more.
 */
package com.garvevel.yomolight.mvp.main.lamp_detail;

import android.content.Context;

public class LampDetailPresenter extends LampDetailContract.Presenter {

    private Context context;

    public LampDetailPresenter(Context context) {
        this.context = context;
    }
}
