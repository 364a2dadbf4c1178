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
 * 输入或选择名称的弹窗: like SetInputDialog, plus a row of common room names; tapping one puts it
 * into the input.
 */
public class SetInputSelectDialog extends DialogFragment {
    private static final int[] SELECT_IDS = {R.id.tv_select_1, R.id.tv_select_2, R.id.tv_select_3, R.id.tv_select_4};
    private static final String[] SELECT_NAMES = {"客厅", "卧室", "书房", "餐厅"};

    private String title, hintname;
    private TextView tvTitle;
    private EditText etInput;
    private OnconfirmClickLitener onconfirmClickLitener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_set_input_select, container, true);
        tvTitle = view.findViewById(R.id.tv_input_dialog_title);
        etInput = view.findViewById(R.id.et_dialog_input);
        TextView cancel = view.findViewById(R.id.tv_dialog_cancel);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);
        tvTitle.setText(title);
        etInput.setHint(hintname);

        for (int i = 0; i < SELECT_IDS.length; i++) {
            TextView select = view.findViewById(SELECT_IDS[i]);
            final String name = SELECT_NAMES[i];
            select.setText(name);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etInput.setText(name);
                    etInput.setSelection(name.length());
                }
            });
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onconfirmClickLitener != null) {
                    onconfirmClickLitener.setConfirmClick(etInput.getText().toString().trim());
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
        lp.width = (int) (metrics.widthPixels * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvTitle = null;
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

    public interface OnconfirmClickLitener {
        void setConfirmClick(String name);
    }
}
