/*
 * Popup menu with three tappable entries, each wired to its own listener: resetNameListener,
 * setDetailListener and deleteDeviceListener. The size follows the content and the background is
 * transparent, so the inflated layout alone sets the look. Listeners are looked up at tap time and
 * may be set at any point after construction. A missing listener turns its entry into a no-op, and
 * no tap closes the popup by itself.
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
 * 灯的气泡弹窗
 */

public class LampBubbleDialog extends PopupWindow {
    public LampBubbleDialog(final Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        setOutsideTouchable(true);
        // With focus and outside touch enabled, a touch outside the popup or the back key
        // dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.dialog_bubble, null, false);
        TextView resetName = view.findViewById(R.id.tv_reset_lamp_name);
        TextView setDetail = view.findViewById(R.id.tv_lamp_detail);
        TextView deleteLamp = view.findViewById(R.id.tv_delete_lamp);
        resetName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetNameListener != null) {
                    resetNameListener.setOnClick();
                }
            }
        });
        setDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setDetailListener != null) {
                    setDetailListener.setOnClick();
                }
            }
        });
        deleteLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDeviceListener != null) {
                    // Each entry has a distinct interface type, so a listener object fits only the
                    // setter for the interface it implements.
                    deleteDeviceListener.setDeleteClick();
                }
            }
        });
        // 设置弹出窗体的View
        this.setContentView(view);
    }

    /**
     * All three stay null until their setters run.
     */
    private resetNameListener resetNameListener;
    private setDetailListener setDetailListener;
    private deleteDeviceListener deleteDeviceListener;

    public void setResetNameListener(LampBubbleDialog.resetNameListener resetNameListener) {
        this.resetNameListener = resetNameListener;
    }

    public void setSetDetailListener(LampBubbleDialog.setDetailListener setDetailListener) {
        this.setDetailListener = setDetailListener;
    }

    public void setDeleteDeviceListener(LampBubbleDialog.deleteDeviceListener deleteDeviceListener) {
        this.deleteDeviceListener = deleteDeviceListener;
    }

    public interface resetNameListener {
        void setOnClick();
    }

    public interface setDetailListener {
        void setOnClick();
    }

    public interface deleteDeviceListener {
        void setDeleteClick();
    }
}
