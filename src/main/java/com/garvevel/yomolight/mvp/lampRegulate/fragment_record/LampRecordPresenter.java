/*
 * Presenter for the record screen; it only keeps the Context it was constructed with.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_record;

import android.content.Context;

public class LampRecordPresenter extends LampRecordContract.Presenter {
    private Context context;

    public LampRecordPresenter(Context context) {
        this.context = context;
    }
}
