/*
 * Non-cancelable input dialog that also serves as a base class. Subclasses swap the layout by
 * overriding getLayoutId and may add behaviour in onViewCreated, which runs after onCreateView has
 * bound the title, input and buttons. Confirm passes the trimmed text to the listener, including
 * empty text, and leaves dismissal to it; cancel dismisses. onStart centers the window at 80% of
 * the screen width on a transparent background.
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
 * 输入名称的弹窗: a title, one input with a hint, cancel and confirm.
 */
public class SetInputDialog extends DialogFragment {
    /**
     * Kept here and also put on the views when they exist, because callers may set them before or
     * after show().
     */
    private String title, hintname;
    private TextView tvTitle;
    private EditText etInput;
    private OnconfirmClickLitener onconfirmClickLitener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        // Any layout returned here must contain tv_input_dialog_title, et_dialog_input,
        // tv_dialog_cancel and tv_dialog_confirm, since all four are used without null checks.
        View view = inflater.inflate(getLayoutId(), container, true);
        tvTitle = view.findViewById(R.id.tv_input_dialog_title);
        etInput = view.findViewById(R.id.et_dialog_input);
        TextView cancel = view.findViewById(R.id.tv_dialog_cancel);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);
        // Applies values set before show(); a null title shows no text, and a null hint shows no
        // hint.
        tvTitle.setText(title);
        etInput.setHint(hintname);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm hands the trimmed text to the listener, which decides whether to dismiss.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onconfirmClickLitener != null) {
                    // Empty input is passed on as "", unlike ResetNameDialog, which stops on it.
                    onconfirmClickLitener.setConfirmClick(etInput.getText().toString().trim());
                }
            }
        });
        return view;
    }

    /**
     * Default layout; SetInputSelectDialog overrides it to add a row of preset names.
     */
    protected int getLayoutId() {
        return R.layout.dialog_set_input;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        lp.width = (int) (metrics.widthPixels * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvTitle = null;
        // Cleared so that setTitle and setHintname, called after the view is gone, only store the
        // value for the next onCreateView.
        etInput = null;
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setHintname(String hintname) {
        this.hintname = hintname;
        if (etInput != null) {
            etInput.setHint(hintname);
        }
    }

    public void setOnconfirmClickLitener(OnconfirmClickLitener litener) {
        onconfirmClickLitener = litener;
    }

    /**
     * Callback for the confirm button, with the text entered.
     */
    public interface OnconfirmClickLitener {
        void setConfirmClick(String name);
    }
}
