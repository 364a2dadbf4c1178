/*
 * Wires the fragment's views from the inflated layout and routes clicks on ll_add_group and
 * ll_right to the fragment's onClick, through ButterKnife listeners that ignore repeated clicks in
 * quick succession. unbind reverses this and may be called only once.
 */
package com.garvevel.yomolight.mvp.main.fragment_group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class HomeLampGroupFragment_ViewBinding implements Unbinder {
  private HomeLampGroupFragment target;

  private View llAddGroupView;

  private View llRightView;

  public HomeLampGroupFragment_ViewBinding(final HomeLampGroupFragment target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // ll_add_group is both a field and a click source, so the raw view is kept to detach its
    // listener later.
    view = Utils.findRequiredView(source, R.id.ll_add_group, "field 'll_add_group' and method 'onClick'");
    target.ll_add_group = Utils.castView(view, R.id.ll_add_group, "field 'll_add_group'", LinearLayout.class);
    llAddGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_group, "field 'recyclerView'", RecyclerView.class);
    // ll_right has no field on the fragment; only its listener is set, and the view is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    llRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeLampGroupFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_add_group = null;
    target.recyclerView = null;

    // Listeners are removed before the view references are dropped, so the views stop calling into
    // the fragment.
    llAddGroupView.setOnClickListener(null);
    llAddGroupView = null;
    llRightView.setOnClickListener(null);
    llRightView = null;
  }
}
