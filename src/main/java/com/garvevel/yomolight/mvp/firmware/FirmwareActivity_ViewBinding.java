/*
 * Connects FirmwareActivity's title bar, title text and device list to views in the layout, and
 * routes back-button clicks to its onClick; unbind clears them again. The one-argument constructor
 * searches the window's decor view. Any required view that is missing or of the wrong type throws
 * while binding.
 */
package com.garvevel.yomolight.mvp.firmware;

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

public class FirmwareActivity_ViewBinding implements Unbinder {
  private FirmwareActivity target;

  private View llBackView;

  @UiThread
  public FirmwareActivity_ViewBinding(FirmwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirmwareActivity_ViewBinding(final FirmwareActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The field recyclerView is bound to the recycler_firmware id, not to a view of the same name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_firmware, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.recyclerView = null;

    // Removing the listener before dropping the reference stops the button from calling back into
    // the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
