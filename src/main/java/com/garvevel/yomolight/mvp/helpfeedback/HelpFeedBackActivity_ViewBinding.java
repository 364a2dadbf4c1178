/*
 * Binds HelpFeedBackActivity's view fields by id and fails at once, with a message naming the
 * field or method, if a view is missing or of the wrong type. The same constructor attaches one
 * debounced click listener per id in CLICK_IDS that forwards to the activity's onClick. unbind
 * clears the fields and listeners and can run once; a second call throws.
 */
package com.garvevel.yomolight.mvp.helpfeedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

/**
 * Binds HelpFeedBackActivity's views and its six click handlers; unbind releases both.
 */
public class HelpFeedBackActivity_ViewBinding implements Unbinder {
    /**
     * onClick switches on the view id, so the order here only has to match clickViews, which keeps
     * each view at the same index for unbind.
     */
    private static final int[] CLICK_IDS = {R.id.ll_back, R.id.ll_help, R.id.ll_feedback_list,
            R.id.ll_equipment_type, R.id.ll_question_type, R.id.tv_btn_submit_feedback};

    private HelpFeedBackActivity target;

    private View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public HelpFeedBackActivity_ViewBinding(HelpFeedBackActivity target) {
        // Looks up views in the whole window, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpFeedBackActivity_ViewBinding(final HelpFeedBackActivity target, View source) {
        this.target = target;

        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_feedback_unread = Utils.findRequiredViewAsType(source, R.id.tv_feedback_unread, "field 'tv_feedback_unread'", TextView.class);
        target.tv_equipment_type = Utils.findRequiredViewAsType(source, R.id.tv_equipment_type, "field 'tv_equipment_type'", TextView.class);
        target.tv_question_type = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'tv_question_type'", TextView.class);
        target.et_feedback_description = Utils.findRequiredViewAsType(source, R.id.et_feedback_description, "field 'et_feedback_description'", EditText.class);
        target.et_feedback_contact = Utils.findRequiredViewAsType(source, R.id.et_feedback_contact, "field 'et_feedback_contact'", EditText.class);
        for (int i = 0; i < CLICK_IDS.length; i++) {
            View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
            clickViews[i] = view;
            // The debouncing listener ignores further clicks until it re-enables after the current
            // one, so a quick double tap on submit reaches onClick once.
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
        HelpFeedBackActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_title_bar = null;
        target.tv_title = null;
        target.tv_feedback_unread = null;
        target.tv_equipment_type = null;
        target.tv_question_type = null;
        target.et_feedback_description = null;
        target.et_feedback_contact = null;

        for (int i = 0; i < clickViews.length; i++) {
            // Listeners are removed and the views dropped, so neither keeps the activity reachable
            // after unbind.
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
