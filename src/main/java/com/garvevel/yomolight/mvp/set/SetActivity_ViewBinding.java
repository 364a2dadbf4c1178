/*
 * Binds SetActivity's title bar, title text and RecyclerView and wires the back row to onClick;
 * unbind clears the same fields and listener and throws if called twice.
 */
package com.garvevel.yomolight.mvp.set;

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

public class SetActivity_ViewBinding implements Unbinder {
    private SetActivity target;

    private View llBack;

    @UiThread
    public SetActivity_ViewBinding(SetActivity target) {
        // Searches from the decor view, so the ids are found anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetActivity_ViewBinding(final SetActivity target, View source) {
        this.target = target;

        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The recyclerView field comes from id recycler_set; findRequiredViewAsType throws
        // IllegalStateException if that id is absent or the view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_set, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        llBack = view;
        // DebouncingOnClickListener ignores a tap that follows too closely on the previous one, so
        // a quick double tap on back reaches onClick once.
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
        SetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_title_bar = null;
        target.tv_title = null;
        target.recyclerView = null;

        // Detaching the listener stops a later tap from calling onClick on the released activity.
        llBack.setOnClickListener(null);
        llBack = null;
    }
}
