/*
 * Connects ResetGroupActivity's view fields and click handling to its layout. The constructor
 * finds each required view by resource ID, stores it in the matching activity field, and gives
 * four clickable views a DebouncingOnClickListener that forwards to the activity's onClick. It
 * also keeps those clickable views so that unbind can detach their listeners. unbind clears the
 * activity's fields and the listeners, and it can run only once.
 */
package com.garvevel.yomolight.mvp.lampgroup.resetgroup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class ResetGroupActivity_ViewBinding implements Unbinder {
    private ResetGroupActivity target;

    private View view2131231136;
    private View view2131230892;
    private View view2131230909;
    private View view2131230887;

    public ResetGroupActivity_ViewBinding(ResetGroupActivity target) {
        // The window's decor view is the root that is searched, so the activity's layout must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ResetGroupActivity_ViewBinding(final ResetGroupActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_set_group_name = Utils.findRequiredViewAsType(source, R.id.tv_set_group_name, "field 'tv_set_group_name'", TextView.class);
        // The save button is both a field and a click source, so it is found once and the same
        // view is cast for the field and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_save_group, "field 'btn_save' and method 'onClick'");
        target.btn_save = Utils.castView(view, R.id.tv_save_group, "field 'btn_save'", TextView.class);
        view2131231136 = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives too soon after one
        // it has just handled, so a quick double tap on save does not start two updates.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        view2131230892 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_set_group_name, "method 'onClick'");
        view2131230909 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_add_device_to_group, "method 'onClick'");
        view2131230887 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ResetGroupActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.ll_title_bar = null;
        target.tv_set_group_name = null;
        target.btn_save = null;
        target.recyclerView = null;

        // Listeners are removed from the stored views so they no longer refer to the activity
        // after unbinding.
        view2131231136.setOnClickListener(null);
        view2131231136 = null;
        view2131230892.setOnClickListener(null);
        view2131230892 = null;
        view2131230909.setOnClickListener(null);
        view2131230909 = null;
        view2131230887.setOnClickListener(null);
        view2131230887 = null;
    }
}
