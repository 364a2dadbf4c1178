/*
 * Connects LampDetailActivity's annotated fields and its back click to the views of its layout,
 * and undoes that on unbind. The constructor looks up each view by id and casts it to the field's
 * type. unbind nulls the same fields and removes the listener, so the activity no longer holds the
 * views.
 */
package com.garvevel.yomolight.mvp.main.lamp_detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class LampDetailActivity_ViewBinding implements Unbinder {
  private LampDetailActivity target;

  private View llBackView;

  public LampDetailActivity_ViewBinding(LampDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LampDetailActivity_ViewBinding(final LampDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_detail_id, "field 'tv_id'", TextView.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    target.tv_mesh_address = Utils.findRequiredViewAsType(source, R.id.tv_mesh_address, "field 'tv_mesh_address'", TextView.class);
    target.tv_mac_address = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'tv_mac_address'", TextView.class);
    target.tv_support_net = Utils.findRequiredViewAsType(source, R.id.tv_support_net, "field 'tv_support_net'", TextView.class);
    target.tv_hw_model = Utils.findRequiredViewAsType(source, R.id.tv_hw_model, "field 'tv_hw_model'", TextView.class);
    target.tv_sw_version = Utils.findRequiredViewAsType(source, R.id.tv_sw_version, "field 'tv_sw_version'", TextView.class);
    target.tv_isupload = Utils.findRequiredViewAsType(source, R.id.tv_isupload, "field 'tv_isupload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    // The back view is kept so that unbind can remove its listener later.
    llBackView = view;
    // The debouncing listener filters out rapid repeat taps before it forwards the click to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LampDetailActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.tv_id = null;
    target.tv_device_name = null;
    target.tv_mesh_address = null;
    target.tv_mac_address = null;
    target.tv_support_net = null;
    target.tv_hw_model = null;
    target.tv_sw_version = null;
    target.tv_isupload = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
