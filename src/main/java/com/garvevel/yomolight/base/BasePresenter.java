/*
 * Holds a view reference from attachView until detachView. Before attaching or after detaching,
 * getView returns null.
 */
package com.garvevel.yomolight.base;

public class BasePresenter<V extends IBaseView> {

    private V mView;
    public V getView() {
        return mView;
    }

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
