/*
 * Fragment base that inflates its root view once and keeps it across view destruction. On a first
 * onCreateView it creates and attaches the presenter and view, binds ButterKnife and calls init.
 * On a later onCreateView it reuses the cached root, re-attaches and rebinds, and does not call
 * init again.
 */
package com.garvevel.yomolight.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.jessyan.autosize.utils.LogUtils;

public abstract class BaseLazyFragment<V extends IBaseView, P extends BasePresenter<V>> extends BaseFragment {
    public AppCompatActivity mActivity;
    private P presenter;
    private V view;
    private Unbinder mBinder;
    private View rootView;

    public P getPresenter() {
        return presenter;
    }

    /**
     * 初始化根布局
     *
     * @return 布局layout的id
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void init(View view);


    public abstract P createPresenter();

    public abstract V createView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("-----> onCreateView");
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            if (presenter == null) {
                presenter = createPresenter();
            }
            if (view == null) {
                view = createView();
            }
            if (presenter != null && view != null) {
                presenter.attachView(view);
            }

            mBinder = ButterKnife.bind(this, rootView);
            init(rootView);
        } else {
            if (presenter != null && view != null) {
                presenter.attachView(view);
            }
            mBinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e("-----> onDestroyView");

        // rootView is kept, so a later onCreateView reuses it instead of inflating again.
        if (presenter != null) {
            presenter.detachView();
        }
        if (mBinder != null && mBinder != Unbinder.EMPTY) {
            mBinder.unbind();
            mBinder = null;
        }
    }
}
