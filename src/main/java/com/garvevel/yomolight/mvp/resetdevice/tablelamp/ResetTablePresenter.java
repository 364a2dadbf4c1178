/*
 * Presenter for the reset screen that only stores the Context given by ResetTableActivity.
 */
package com.garvevel.yomolight.mvp.resetdevice.tablelamp;

import android.content.Context;

public class ResetTablePresenter extends ResetTableContract.Presenter{
    private Context context;

    public ResetTablePresenter(Context context) {
        this.context = context;
    }
}
