/*
 * Base RxJava Observer for network requests that ties an optional loading dialog to the
 * subscription's lifetime and checks responses for a lost login. onSubscribe stores the Disposable
 * and posts a show message. onError and onComplete post a dismiss message, and onError also hands
 * the Throwable to the ErrorListener. Subclasses supply result handling; an onNext override that
 * does not call super also skips the token check.
 */
package com.garvevel.yomolight.callback;

import android.content.Context;
import android.content.Intent;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.utils.ActivityUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求的订阅者
 */

public abstract class RequestCallback<T> implements Observer<T>, ProgressCancelListener {
    /**
     * This is null when no dialog was requested, and it is set to null after the first dismiss, so
     * later show or dismiss calls do nothing.
     */
    private ProgressDialogHandler mProgressDialogHandler;
    private Context mContext;
    private ErrorListener errorListener;
    /**
     * Set in onSubscribe; onCancelProgress disposes through it.
     */
    private Disposable mDisposable;
    private boolean cancelable = false;//Loading是否能被人为取消

    /**
     * The handler is created here, on the caller's thread, only when showPD is true.
     */
    public RequestCallback(Context mContext, ErrorListener errorListener, boolean showPD, boolean cancelable, String loadingTitle) {
        this.mContext = mContext;
        this.errorListener = errorListener;
        this.cancelable = cancelable;
        if (showPD) {
            mProgressDialogHandler = new ProgressDialogHandler(mContext, this, cancelable, loadingTitle);
        }
    }

    public RequestCallback(Context mContext, ErrorListener errorListener) {
        this(mContext, errorListener, false);
    }

    public RequestCallback(Context mContext, ErrorListener errorListener, boolean showPD) {
        this(mContext, errorListener, true, showPD);
    }

    public RequestCallback(Context mContext, ErrorListener errorListener, boolean showPD, boolean cancelable) {
        this(mContext, errorListener, showPD, cancelable, null);
    }

    /**
     * 显示加载框
     */
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    /**
     * 隐藏加载框
     */
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Dropping the reference makes any later dismiss a no-op and stops further show
            // messages from this callback.
            mProgressDialogHandler = null;
        }
    }

    /**
     * 订阅开始时调用
     */
    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        showProgressDialog();
    }

    /**
     * 请求成功的处理
     */
    @Override
    public void onNext(T t) {
        // Only BaseResponse results are inspected; results of other types get no handling here.
        if (t instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) t;
            // The match is case-sensitive and can fall anywhere in the text: "token expired"
            // matches, but "Token" alone does not. On a match, login status and devices are
            // removed and QuickLoginActivity is started.
            if (response.getDescription() != null && response.getDescription().contains("token")) {
                UserManager.removeLoginstatus();
                DeviceManager.getInstance().removeAll(mContext);
                Intent intent = new Intent();
                intent.setClass(mContext, QuickLoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing QuickLoginActivity
                // in the task. ActivityUtils.removeAll runs only after the start request has been
                // made.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                ActivityUtils.removeAll();
            }
        }
    }

    /**
     * 请求失败的处理
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The dismiss is posted before the ErrorListener runs. With a null listener, the error is
        // only printed.
        dismissProgressDialog();
        if (errorListener != null) {
            errorListener.handleError(e);
        }
    }

    /**
     * 请求结束时调用
     */
    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    /**
     * Disposing stops further onNext, onError and onComplete calls, so no dismiss message is
     * posted through those methods afterwards.
     */
    @Override
    public void onCancelProgress() {
        //如果处于订阅状态就取消订阅
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
