package com.garvevel.yomolight.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvevel.yomolight.R;

/**
 * 加载中的弹窗
 */

public class LoadingDialog extends DialogFragment {
    private String tips;
    private setOnCancelListener setOnCancelListener;
    private TextView textView;
    private boolean hasTimer = false;
    /**
     * A 15000 ms timeout that dismisses the dialog when it finishes. The 1000 ms ticks do nothing.
     */
    CountDownTimer timer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touch cannot close it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_loading, container, true);
        textView = view.findViewById(R.id.tv_loading_tips);
        textView.setText(tips);
        if (setOnCancelListener != null) {
            setOnCancelListener.setCancel(this);
        }
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The timer starts only through show() with setTimer(true) called first. A dialog added by
        // a fragment transaction never starts it.
        if (hasTimer) {
            timer.start();
        }
    }

    public void setTimer(boolean has) {
        hasTimer = has;
    }

    @Override
    public void dismiss() {
        // Cancelled on every dismiss, so a dialog that is already closed is not dismissed again
        // when time runs out. State loss is allowed, as the dialog may close (by the timer or an
        // answer) while the app is in the background.
        super.dismissAllowingStateLoss();
        timer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog destroyed with its screen is not dismissed later by the timer.
        timer.cancel();
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setSetOnCancelListener(LoadingDialog.setOnCancelListener setOnCancelListener) {
        this.setOnCancelListener = setOnCancelListener;
    }

    public interface setOnCancelListener {
        void setCancel(LoadingDialog dialog);
    }

}
