/*
 * Non-cancelable rename dialog: cancel dismisses, and confirm trims the text and, if it is not
 * empty, passes it to the optional listener. Confirm never dismisses, so the listener closes the
 * dialog once the new name is accepted. onStart sets the window to 80% of the screen width,
 * centered, on a transparent background.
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
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.yomolight.R;

/**
 * 重命名弹窗
 */
public class ResetNameDialog extends DialogFragment {
    private OnconfirmClickLitener onconfirmClickLitener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside touches are ignored, so only the buttons
        // act.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_reset_name, container, true);
        // Final so that the confirm click handler can read it; it is looked up again on each
        // onCreateView.
        final EditText etName = view.findViewById(R.id.et_reset_name);
        TextView cancel = view.findViewById(R.id.tv_dialog_cancel);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty name is not passed on: the dialog stays open.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes input of only spaces count as empty, e.g. "  " becomes "".
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                if (onconfirmClickLitener != null) {
                    onconfirmClickLitener.setConfirmClick(name);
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
        // For example, a 1080 px wide screen gives 864 px.
        lp.width = (int) (metrics.widthPixels * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnconfirmClickLitener(OnconfirmClickLitener litener) {
        onconfirmClickLitener = litener;
    }

    /**
     * Receives the trimmed, non-empty name.
     */
    public interface OnconfirmClickLitener {
        void setConfirmClick(String name);
    }
}
