/*
 * Binds SetTimingActivity's annotated fields to views in its layout and sends clicks on save, the
 * two switches and back to its onClick. The constructor finds each required view by id and casts
 * it to the field's type. It keeps the clickable views in the view7f… fields so unbind() can
 * remove their listeners. unbind() works once only; a second call throws IllegalStateException.
 */
package com.garvevel.yomolight.mvp.lampscene.settiming;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class SetTimingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  private SetTimingActivity target;

  /**
   * view7f0801a2 holds the save view, view7f080139 switch_open, view7f080137 switch_close and
   * view7f0800ac the back view.
   */
  private View view7f0801a2;

  private View view7f080139;

  private View view7f080137;

  private View view7f0800ac;

  @UiThread
  public SetTimingActivity_ViewBinding(SetTimingActivity target) {
    // With one argument, the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetTimingActivity_ViewBinding(final SetTimingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    // Views that are both a field and a click target are found once, then cast, so the same
    // instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_save_timing, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_timing, "field 'btn_save'", TextView.class);
    view7f0801a2 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing them on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView_week = Utils.findRequiredViewAsType(source, R.id.recycler_week_list, "field 'recyclerView_week'", RecyclerView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timepicker, "field 'timePicker'", TimePicker.class);
    view = Utils.findRequiredView(source, R.id.switch_open, "field 'switch_open' and method 'onClick'");
    target.switch_open = Utils.castView(view, R.id.switch_open, "field 'switch_open'", TextView.class);
    view7f080139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_close, "field 'switch_close' and method 'onClick'");
    target.switch_close = Utils.castView(view, R.id.switch_close, "field 'switch_close'", TextView.class);
    view7f080137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view7f0800ac = view;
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
    SetTimingActivity target = this.target;
    // Stops a second unbind from touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.btn_save = null;
    target.recyclerView_week = null;
    target.timePicker = null;
    target.switch_open = null;
    target.switch_close = null;

    // Removing the listeners stops the views from holding on to the activity.
    view7f0801a2.setOnClickListener(null);
    view7f0801a2 = null;
    view7f080139.setOnClickListener(null);
    view7f080139 = null;
    view7f080137.setOnClickListener(null);
    view7f080137 = null;
    view7f0800ac.setOnClickListener(null);
    view7f0800ac = null;
  }
}
