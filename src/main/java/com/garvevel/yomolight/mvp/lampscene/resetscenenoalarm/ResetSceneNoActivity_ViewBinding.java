/*
 * Connects ResetSceneNoActivity's annotated fields to views found under a source view. It also
 * routes clicks on five views (save, back, rename, timing and add device) to the activity's
 * onClick. Each clickable view is kept in its own field so that unbind can detach its listener.
 * unbind may run only once after construction.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenenoalarm;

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

public class ResetSceneNoActivity_ViewBinding implements Unbinder {
  private ResetSceneNoActivity target;

  private View view2131231137;

  private View view2131230892;

  private View view2131230910;

  private View view2131230911;

  private View view2131230888;

  @UiThread
  public ResetSceneNoActivity_ViewBinding(ResetSceneNoActivity target) {
    // Uses the window's decor view as the root, so every bound id must be found in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetSceneNoActivity_ViewBinding(final ResetSceneNoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws at bind time if an id is missing or has another view type, so
    // the fields are never left null.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_set_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_set_scene_name, "field 'tv_set_scene_name'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
    // The save button is both a field and a click target, so the same view is cast into btn_save
    // and kept in view2131231137 for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_save_scene, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_scene, "field 'btn_save'", TextView.class);
    view2131231137 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_reset_select_weeks = Utils.findRequiredViewAsType(source, R.id.tv_reset_select_weeks, "field 'tv_reset_select_weeks'", TextView.class);
    // The back, rename, timing and add-device views have no field in the activity; only their
    // listeners are bound.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view2131230892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_name, "method 'onClick'");
    view2131230910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_timing, "method 'onClick'");
    view2131230911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_device_to_scene, "method 'onClick'");
    view2131230888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetSceneNoActivity target = this.target;
    // A second call throws IllegalStateException because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields and the stored views drops the references to the view tree.
    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_set_scene_name = null;
    target.recyclerView = null;
    target.btn_save = null;
    target.tv_reset_select_weeks = null;

    // Listeners are removed before the references are dropped, so no click reaches the activity
    // after unbinding.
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
