/*
 * Concrete presenter for the web-view screen. It only holds the context given at construction.
 */
package com.garvevel.yomolight.mvp.web;

import android.content.Context;

public class WebViewPresenter extends WebViewContract.Presenter{
    private Context context;

    public WebViewPresenter(Context context) {
        this.context = context;
    }
}
