/*
 * Shows and hides one LoadingDialog in response to SHOW_PROGRESS_DIALOG and
 * DISMISS_PROGRESS_DIALOG messages, handled on the thread the handler is bound to. RequestCallback
 * posts SHOW when its subscription starts and DISMISS when it ends, so both steps run in posting
 * order. The loadingDialog field is the only shared state: it is non-null while a dialog is held
 * and reset to null on dismissal.
 */
package com.garvevel.yomolight.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.garvevel.yomolight.dialog.LoadingDialog;

/**
 * handler
 */

public class ProgressDialogHandler extends Handler {
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private LoadingDialog loadingDialog;
    /**
     * Must be an AppCompatActivity, because initProgressDialog casts it to reach the support
     * fragment manager; any other Context throws ClassCastException on SHOW.
     */
    private Context context;
    private ProgressCancelListener mProgressCancelListener;
    private boolean cancelable;
    private String loadingTitle;

    /**
     * Uses Handler's no-argument constructor, so it binds to the creating thread's Looper;
     * creating it on a thread without one throws.
     */
    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable,
                                 String loadingTitle) {
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        this.loadingTitle = loadingTitle;
    }

    /**
     * 根据cancelable决定是否需要外部取消
     */
    private void initProgressDialog() {
        // A second SHOW while a dialog is already held does nothing, so repeated shows never stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setTips(loadingTitle == null ? "正在加载..." : loadingTitle);
            loadingDialog.setCancelable(cancelable);

            if (cancelable) {
                loadingDialog.setSetOnCancelListener(new LoadingDialog.setOnCancelListener() {
                    @Override
                    public void setCancel(LoadingDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            // The dialog is added with commitAllowingStateLoss, so showing it after the activity
            // has saved its state does not throw.
            if (!loadingDialog.isVisible()) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 消失Loading
     */
    private void dismissProgressDialog() {
        // The null check makes a DISMISS with no prior SHOW, or a repeated DISMISS, harmless.
        // Clearing the field lets the next SHOW build a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
