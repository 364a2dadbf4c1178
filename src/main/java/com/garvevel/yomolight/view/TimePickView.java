/*
 * Frame layout that stores the locale from its context's resource configuration at construction
 * and holds one settable callback for a TimePicker's hour of day and minute.
 */
package com.garvevel.yomolight.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import java.util.Locale;

public class TimePickView extends FrameLayout {

    /**
     * Each setOnTimeChangedListener call replaces the previous listener.
     */
    private OnTimeChangedListener onTimeChangedListener;

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    protected final Locale mLocale;
    public TimePickView(Context context) {
        super(context);
        this.mLocale = context.getResources().getConfiguration().locale;
        init();
    }
    private void init() {

    }
    public interface OnTimeChangedListener {

        void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }
}
