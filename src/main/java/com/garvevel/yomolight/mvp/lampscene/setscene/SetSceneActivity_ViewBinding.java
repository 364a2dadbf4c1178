/*
 * Butter Knife binding for SetSceneActivity. The constructor finds each required view under the
 * source root, assigns it to the matching activity field, and gives the five clickable views
 * debounced listeners that all call the activity's onClick. Each clickable view is also kept here
 * so that unbind can remove its listener. unbind clears the fields and listeners and may run only
 * once per binding.
 */
package com.garvevel.yomolight.mvp.lampscene.setscene;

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

public class SetSceneActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the binding has already been
   * released.
   */
  private SetSceneActivity target;

  /**
   * These five fields keep the clickable views so that unbind can detach their listeners.
   */
  private View view2131231137;

  private View view2131230892;

  private View view2131230910;

  private View view2131230911;

  private View view2131230888;

  @UiThread
  public SetSceneActivity_ViewBinding(SetSceneActivity target) {
    // With no root given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetSceneActivity_ViewBinding(final SetSceneActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing or the view is not of the given type,
    // instead of leaving a null field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_set_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_set_scene_name, "field 'tv_set_scene_name'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
    // The save button is both a field and a click target, so it is found as a plain View first and
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_save_scene, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_scene, "field 'btn_save'", TextView.class);
    view2131231137 = view;
    // The debouncing listener drops rapid repeat taps before forwarding the tap to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_select_weeks = Utils.findRequiredViewAsType(source, R.id.tv_select_weeks, "field 'tv_select_weeks'", TextView.class);
    // Back, name, timing and add-device rows have no fields; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view2131230892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_name, "method 'onClick'");
    view2131230910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_timing, "method 'onClick'");
    view2131230911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_device_to_scene, "method 'onClick'");
    view2131230888 = view;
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
    SetSceneActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_set_scene_name = null;
    target.recyclerView = null;
    target.btn_save = null;
    target.tv_select_weeks = null;

    // Detaching the listeners releases their references to the activity.
    view2131231137.setOnClickListener(null);
    view2131231137 = null;
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
    view2131230888.setOnClickListener(null);
    view2131230888 = null;
  }
}
