/*
 * Non-cancelable consent dialog with disagree and agree buttons, each forwarding to its own
 * optional listener. Neither button dismisses the dialog, so the listener must close it or leave
 * the screen. onStart centers the window at 85% of the screen width on a transparent background.
 */
package com.garvevel.yomolight.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvevel.yomolight.R;

/**
 * 首次启动的用户协议与隐私政策授权弹窗
 */
public class PerConfirmDialog extends DialogFragment {

    /**
     * Null until its setter is called; a click with no listener does nothing.
     */
    private onDisagreeClickListener onDisagreeClickListener;
    private onAgreeClickListener onAgreeClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called in onCreateView, before the dialog's content is set, so the dialog window has no
        // title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the two buttons close it: back press and outside touch do nothing.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_per_confirm, container, true);
        TextView disagree = view.findViewById(R.id.tv_per_disagree);
        TextView agree = view.findViewById(R.id.tv_per_agree);
        // The listeners are read at click time, so they may be set after show().
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDisagreeClickListener != null) {
                    onDisagreeClickListener.setOnclick();
                }
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.setOnclick();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives 1080 × 0.85 = 918 px.
        lp.width = (int) (metrics.widthPixels * 0.85);
        window.setAttributes(lp);
        // With a transparent background, only the layout's own shape is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnDisagreeClickListener(onDisagreeClickListener listener) {
        this.onDisagreeClickListener = listener;
    }

    public void setOnAgreeClickListener(onAgreeClickListener listener) {
        this.onAgreeClickListener = listener;
    }

    /**
     * Both callbacks take no arguments; the caller tells them apart only by which listener was
     * invoked.
     */
    public interface onDisagreeClickListener {
        void setOnclick();
    }

    public interface onAgreeClickListener {
        void setOnclick();
    }
}
