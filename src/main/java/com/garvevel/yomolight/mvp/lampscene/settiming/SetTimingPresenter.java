/*
 * Presenter for the timing screen; it only stores the given Context and adds no behaviour.
 */
package com.garvevel.yomolight.mvp.lampscene.settiming;

import android.content.Context;

public class SetTimingPresenter extends SetTimingContract.Presenter {
    private Context context;

    public SetTimingPresenter(Context context) {
        this.context = context;
    }
}
