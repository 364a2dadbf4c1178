/*
 * Reuses SetInputDialog's title, input and buttons with a layout that adds four preset labels.
 * onViewCreated runs after the parent's onCreateView, so the input is already bound when the
 * labels are wired.
 */
package com.garvevel.yomolight.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.yomolight.R;

/**
 * 输入或选择名称的弹窗: like SetInputDialog, plus a row of common room names; tapping one puts it
 * into the input.
 */
public class SetInputSelectDialog extends SetInputDialog {
    private static final int[] SELECT_IDS = {R.id.tv_select_1, R.id.tv_select_2, R.id.tv_select_3, R.id.tv_select_4};
    /**
     * Parallel to SELECT_IDS: entry i is the text of view i, so both arrays must keep the same
     * length and order.
     */
    private static final String[] SELECT_NAMES = {"客厅", "卧室", "书房", "餐厅"};

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_input_select;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText etInput = view.findViewById(R.id.et_dialog_input);
        for (int i = 0; i < SELECT_IDS.length; i++) {
            TextView select = view.findViewById(SELECT_IDS[i]);
            final String name = SELECT_NAMES[i];
            select.setText(name);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etInput.setText(name);
                    // Moves the cursor to the end of the text, e.g. after "客厅" it sits at index 2.
                    etInput.setSelection(name.length());
                }
            });
        }
    }
}
