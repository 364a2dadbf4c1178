/*
 * Binds HelpDetailActivity's four view fields and its back click to views in the layout, and
 * releases them on unbind. The two-argument constructor does the lookups and attaches a debouncing
 * listener that forwards to HelpDetailActivity.onClick. The one-argument form searches from the
 * window's decor view. unbind clears target first, so a second call throws.
 */
package com.garvevel.yomolight.mvp.helpfeedback.helpdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class HelpDetailActivity_ViewBinding implements Unbinder {
    private HelpDetailActivity target;

    private View backView;

    @UiThread
    public HelpDetailActivity_ViewBinding(HelpDetailActivity target) {
        // The decor view is the root of the whole window, so any view in the content layout can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpDetailActivity_ViewBinding(final HelpDetailActivity target, View source) {
        this.target = target;

        View view;
        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // Lookups run in field order. The first missing or wrongly typed view throws, which leaves
        // the later fields unset.
        target.tv_help_question = Utils.findRequiredViewAsType(source, R.id.tv_help_question, "field 'tv_help_question'", TextView.class);
        target.tv_help_answer = Utils.findRequiredViewAsType(source, R.id.tv_help_answer, "field 'tv_help_answer'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        backView = view;
        // Clicks that arrive while one is still being dispatched are ignored, so finish is not
        // requested repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields are cleared, so the binding is already marked as
        // cleared if a later step throws.
        this.target = null;

        target.ll_title_bar = null;
        target.tv_title = null;
        target.tv_help_question = null;
        target.tv_help_answer = null;

        // Detaching the listener stops the back view from referencing the activity through the
        // anonymous listener.
        backView.setOnClickListener(null);
        backView = null;
    }
}
