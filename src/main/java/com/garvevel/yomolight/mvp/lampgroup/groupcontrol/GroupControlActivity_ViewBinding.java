/*
 * Connects GroupControlActivity's fields to the views of its layout and sends clicks on the back
 * and switch views to its onClick. The one-argument constructor searches the activity's decor
 * view, and each lookup fails at once if a required id is missing or has the wrong type. unbind
 * undoes this work and may run only once.
 */
package com.garvevel.yomolight.mvp.lampgroup.groupcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class GroupControlActivity_ViewBinding implements Unbinder {
  private GroupControlActivity target;

  /**
   * The back view, kept so unbind can remove the click listener set on it.
   */
  private View view2131230892;

  /**
   * The switch button view, kept for the same reason as the back view.
   */
  private View view2131230862;

  public GroupControlActivity_ViewBinding(GroupControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupControlActivity_ViewBinding(final GroupControlActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    view2131230892 = view;
    // The debouncing wrapper ignores taps that follow too closely on one it has just passed on, so
    // a fast double tap on back or the switch does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekbar_brightness = Utils.findRequiredViewAsType(source, R.id.seekbar_brightness, "field 'seekbar_brightness'", SeekBar.class);
    target.tv_brightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness, "field 'tv_brightness'", TextView.class);
    target.seekbar_color_temperature = Utils.findRequiredViewAsType(source, R.id.seekbar_color_temperature, "field 'seekbar_color_temperature'", SeekBar.class);
    target.tv_color_temperature = Utils.findRequiredViewAsType(source, R.id.tv_color_temperature, "field 'tv_color_temperature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_lamp_group_switch_button, "field 'iv_lamp_group_switch_button' and method 'onClick'");
    target.iv_lamp_group_switch_button = Utils.castView(view, R.id.iv_lamp_group_switch_button, "field 'iv_lamp_group_switch_button'", ImageView.class);
    view2131230862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupControlActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.ll_back = null;
    target.seekbar_brightness = null;
    target.tv_brightness = null;
    target.seekbar_color_temperature = null;
    target.tv_color_temperature = null;
    target.iv_lamp_group_switch_button = null;

    // The views saved by the constructor are what let the listeners be removed after the
    // activity's fields have been nulled.
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
    view2131230862.setOnClickListener(null);
    view2131230862 = null;
  }
}
