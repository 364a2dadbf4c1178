/*
 * Connects HelpActivity's view fields and its back-button click to views found in a layout, and
 * disconnects them later. The constructor looks up each required view by id and casts it, then
 * routes back clicks through a debouncing listener to HelpActivity.onClick. unbind reverses this
 * and may succeed only once per binding.
 */
package com.garvevel.yomolight.mvp.helpfeedback.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View backView;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        // With no explicit source, views are searched from the window's decor view, so the content
        // layout must already be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has a different
        // type. The quoted string names the field in that message.
        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_help, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        backView = view;
        // The debouncing listener drops repeat clicks that arrive before the previous one is
        // handled, so a double tap calls finish only once.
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
        HelpActivity target = this.target;
        // target also acts as the bound flag. A second unbind finds it null and throws instead of
        // touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_title_bar = null;
        target.tv_title = null;
        target.recyclerView = null;

        // Removing the listener drops the view's reference to the activity, which was held through
        // the anonymous listener.
        backView.setOnClickListener(null);
        backView = null;
    }
}
