/*
 * Holds the Context it is given and adds nothing to the base presenter.
 */
package com.garvevel.yomolight.mvp.language;

import android.content.Context;

public class LanguageSelectPresenter extends LanguageSelectContract.Presenter {
    private Context context;

    public LanguageSelectPresenter(Context context) {
        this.context = context;
    }


}
