/*
 * Looks up the lamp fragment's views by id in the given root view and stores them into the
 * fragment's fields. It also routes clicks on the add button and on the ll_right view to the
 * fragment's onClick. The binding keeps the fragment and both clickable views until unbind runs,
 * which may happen once and leaves the fragment's view fields null.
 */
package com.garvevel.yomolight.mvp.main.fragment_lamp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class HomeLampFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a non-null value marks the binding as still active.
   */
  private HomeLampFragment target;

  /**
   * Kept so unbind can detach the listener it set.
   */
  private View btnAddView;
  private View llRightView;

  public HomeLampFragment_ViewBinding(final HomeLampFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_binding, "field 'recyclerView'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // One lookup serves both the iv_add field and the click listener, so the view found here is
    // cast and also retained.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'iv_add' and method 'onClick'");
    target.iv_add = Utils.castView(view, R.id.btn_add, "field 'iv_add'", ImageView.class);
    btnAddView = view;
    // The debouncing listener drops a second click arriving right after the first, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_add_device = Utils.findRequiredViewAsType(source, R.id.ll_add_device, "field 'll_add_device'", LinearLayout.class);
    // ll_right gets only a listener, with no field on the fragment.
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    llRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeLampFragment target = this.target;
    // A second unbind call fails here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tv_title = null;
    target.iv_add = null;
    target.ll_add_device = null;

    btnAddView.setOnClickListener(null);
    btnAddView = null;
    llRightView.setOnClickListener(null);
    llRightView = null;
  }
}
