/*
 * Loading DialogFragment that shows a tips text over the screen without dimming it and without
 * taking input focus. Cancellation by back press or outside touch is off, so it stays until code
 * dismisses it. If a setOnCancelListener is set before the view is created, onCreateView hands
 * that listener this dialog.
 */
package com.garvevel.yomolight.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvevel.yomolight.R;

public class OcLoadingDialog extends DialogFragment {
    private String tips;

    private setOnCancelListener setOnCancelListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.dialog_loading, container, true);
        TextView textView = view.findViewById(R.id.tv_loading_tips);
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
        // Plain assignment replaces every other window flag with FLAG_NOT_FOCUSABLE. The window
        // then takes no key focus, and touches outside it pass to the windows behind.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // A dim amount of zero leaves the screen behind fully visible.
        lp.dimAmount = 0.0f;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }


    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setSetOnCancelListener(setOnCancelListener setOnCancelListener) {
        this.setOnCancelListener = setOnCancelListener;
    }

    public interface setOnCancelListener {
        void setCancel(OcLoadingDialog dialog);
    }
}
