/*
 * Popup with two tappable text entries, sized to its content, that forwards each tap to its own
 * listener interface. The listeners are read at tap time, so they can be set after construction,
 * and an unset listener turns its entry into a no-op. A tap does not close the popup; closing is
 * left to the listener or to a touch outside.
 */
package com.garvevel.yomolight.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.yomolight.R;

/**
 * 分组气泡弹窗
 */

public class GroupBubbleDialog extends PopupWindow {
    public GroupBubbleDialog(final Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        setOutsideTouchable(true);
        // Focus together with outside touch lets a tap outside the popup, or the back key, dismiss
        // it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.dialog_group_bubble, null, false);
        TextView resetName = view.findViewById(R.id.tv_bubble_1);
        TextView setDetail = view.findViewById(R.id.tv_bubble_2);
        resetName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setOnClickListener1 != null) {
                    setOnClickListener1.setOnClick();
                }
            }
        });
        setDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setOnClickListener2 != null) {
                    setOnClickListener2.setOnClick();
                }
            }
        });
        // 设置弹出窗体的View
        this.setContentView(view);
    }

    /**
     * Both listeners stay null until their setters run, and the click handlers check for that.
     */
    private setOnClickListener1 setOnClickListener1;
    private setOnClickListener2 setOnClickListener2;

    public void setSetOnClickListener1(GroupBubbleDialog.setOnClickListener1 setOnClickListener1) {
        this.setOnClickListener1 = setOnClickListener1;
    }

    public void setSetOnClickListener2(GroupBubbleDialog.setOnClickListener2 setOnClickListener2) {
        this.setOnClickListener2 = setOnClickListener2;
    }

    public interface setOnClickListener1 {
        void setOnClick();
    }

    public interface setOnClickListener2 {
        void setOnClick();
    }
}
