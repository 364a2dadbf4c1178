/*
 * Connects MainActivity's tabs and frameLayout fields to their views by id, taken from the
 * window's decor view or from a given root view. unbind sets both fields back to null, and a
 * second call throws because target is already cleared.
 */
package com.garvevel.yomolight.mvp.main;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.tabs = Utils.findRequiredViewAsType(source, R.id.bottom_tabs, "field 'tabs'", TabLayout.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.framelayout_group, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabs = null;
        target.frameLayout = null;
    }
}
