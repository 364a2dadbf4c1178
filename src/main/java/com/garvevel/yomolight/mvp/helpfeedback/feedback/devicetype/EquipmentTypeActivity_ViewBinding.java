/*
 * Binds the activity's annotated fields and its back-button handler to views found in its layout,
 * and clears them again on unbind. The one-argument constructor searches the window's decor view.
 * Each required lookup throws if the id is missing or the view has the wrong type.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class EquipmentTypeActivity_ViewBinding implements Unbinder {
  private EquipmentTypeActivity target;

  /**
   * Kept so unbind can remove the click listener installed here.
   */
  private View backView;

  @UiThread
  public EquipmentTypeActivity_ViewBinding(EquipmentTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipmentTypeActivity_ViewBinding(final EquipmentTypeActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_equipmenttype, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    backView = view;
    // Sends taps to the activity's onClick and ignores repeats that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EquipmentTypeActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.recyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
