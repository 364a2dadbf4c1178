/*
 * Connects ResetTypesActivity to its layout. The constructor finds the title views and four
 * clickable rows in the source view, stores the rows, and gives each a debouncing listener that
 * forwards clicks to target.onClick. unbind reverses this and may run only once.
 */
package com.garvevel.yomolight.mvp.resetdevice.lmaptypes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

/**
 * Binds the title bar and the clicks of the back button and the three lamp rows.
 */
public class ResetTypesActivity_ViewBinding implements Unbinder {
    /**
     * Each id here gets a slot in clickViews and a listener that calls onClick.
     */
    private static final int[] CLICK_IDS = {R.id.ll_back, R.id.ll_reset_ceiling_lamp,
            R.id.ll_reset_table_lamp, R.id.ll_reset_bulb_lamp};

    private ResetTypesActivity target;

    /**
     * Sized from CLICK_IDS so unbind can reach each listener it set.
     */
    private View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public ResetTypesActivity_ViewBinding(ResetTypesActivity target) {
        // Searches the whole window, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetTypesActivity_ViewBinding(final ResetTypesActivity target, View source) {
        this.target = target;

        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // Throws if the layout has no view with this id.
            View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetTypesActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_title_bar = null;
        target.tv_title = null;

        for (int i = 0; i < clickViews.length; i++) {
            // Removing the listener also drops its reference to the activity.
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
