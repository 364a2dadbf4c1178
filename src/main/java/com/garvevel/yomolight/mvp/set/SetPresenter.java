/*
 * Presenter for the settings screen that only stores the Context passed by SetActivity.
 */
package com.garvevel.yomolight.mvp.set;

import android.content.Context;

public class SetPresenter extends SetContract.Presenter{
    private Context context;

    public SetPresenter(Context context) {
        this.context = context;
    }
}
