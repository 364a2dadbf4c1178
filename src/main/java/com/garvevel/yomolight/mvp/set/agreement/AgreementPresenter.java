/*
 * Presenter for the agreement screen that only stores the Context it is given.
 */
package com.garvevel.yomolight.mvp.set.agreement;

import android.content.Context;

public class AgreementPresenter extends AgreementContract.Presenter{
    private Context context;

    public AgreementPresenter(Context context) {
        this.context = context;
    }
}
