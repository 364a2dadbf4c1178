/*
 * Presenter of the lamp-type reset screen; it keeps the context ResetTypesActivity passes in and
 * adds no methods.
 */
package com.garvevel.yomolight.mvp.resetdevice.lmaptypes;

import android.content.Context;

public class ResetTypesPresenter extends ResetTypesContract.Presenter {
    private Context context;

    public ResetTypesPresenter(Context context) {
        this.context = context;
    }
}
