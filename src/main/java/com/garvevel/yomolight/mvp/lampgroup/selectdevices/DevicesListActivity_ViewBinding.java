/*
 * Connects DevicesListActivity to its layout. The constructor finds each required view in source
 * by id, stores it in the activity's fields, and gives the confirm, right and back views listeners
 * that forward to target.onClick. The DebouncingOnClickListener collapses rapid repeated clicks
 * into one. unbind clears the fields and listeners and may run once.
 */
package com.garvevel.yomolight.mvp.lampgroup.selectdevices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class DevicesListActivity_ViewBinding implements Unbinder {
  private DevicesListActivity target;

  /**
   * Kept so unbind can detach the listeners it attached.
   */
  private View tvBtnConfirmView;

  private View tvRightView;

  private View llBackView;

  public DevicesListActivity_ViewBinding(DevicesListActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public DevicesListActivity_ViewBinding(final DevicesListActivity target, View source) {
    this.target = target;

    // A required lookup fails with the quoted description if the layout has no view with that id.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_btn_confirm, "field 'tv_btn_confirm' and method 'onClick'");
    target.tv_btn_confirm = Utils.castView(view, R.id.tv_btn_confirm, "field 'tv_btn_confirm'", TextView.class);
    tvBtnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_devices_null = Utils.findRequiredViewAsType(source, R.id.tv_devices_null, "field 'tv_devices_null'", TextView.class);
    // The back view gets only a click listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DevicesListActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_btn_confirm = null;
    target.recyclerView = null;
    target.tv_right = null;
    target.tv_devices_null = null;

    tvBtnConfirmView.setOnClickListener(null);
    tvBtnConfirmView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
