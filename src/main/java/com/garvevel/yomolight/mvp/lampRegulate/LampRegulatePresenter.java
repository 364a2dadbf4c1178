/*
 * Presenter for the dimming screen. It only keeps the Context it is built with.
 */
package com.garvevel.yomolight.mvp.lampRegulate;

import android.content.Context;

public class LampRegulatePresenter extends LampRegulateContract.Presenter {

    private Context context;

    public LampRegulatePresenter(Context context){
        this.context = context;
    }
}
