package com.garvevel.yomolight.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "send code" button: while running the button shows the seconds left and
 * cannot be clicked; at the end it reads "重新获取" and is clickable again.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private Activity activity;
    private TextView textView;

    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity == null || activity.isFinishing() || textView == null) {
            return;
        }
        textView.setClickable(false);
        textView.setEnabled(false);
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        if (activity == null || activity.isFinishing() || textView == null) {
            return;
        }
        textView.setText("重新获取");
        textView.setClickable(true);
        textView.setEnabled(true);
    }
}
