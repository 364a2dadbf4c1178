/*
 * Centered confirmation DialogFragment whose title and description come from setTitle and setDesc.
 * Those setters must be called before the dialog is shown, because onCreateView copies the values
 * into the views only once. The cancel button dismisses the dialog; the confirm button only
 * forwards to the OnconfirmClickLitener and leaves dismissal to that listener's owner. Back
 * presses and outside taps do not close it, since cancellation is turned off.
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

/**
 * 删除/离开的弹窗
 */

public class DeleteDialog extends DialogFragment {
    private String title, desc;
    private OnconfirmClickLitener onconfirmClickLitener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content view exists, because window features must be set before
        // content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_delete, container, true);

        TextView cancel = view.findViewById(R.id.tv_dialog_cancel);
        TextView tvTitle = view.findViewById(R.id.tv_delete_dialog_title);
        TextView tvDesc = view.findViewById(R.id.tv_delete_desc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping confirm does nothing.
                if (onconfirmClickLitener != null) {
                    onconfirmClickLitener.setConfirmClick();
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
        window.setAttributes(lp);
        // A transparent window background means only the inflated layout's own shape is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOnconfirmClickLitener(OnconfirmClickLitener litener) {
        onconfirmClickLitener = litener;
    }

    public interface OnconfirmClickLitener {
        void setConfirmClick();
    }
}
