/*
 * Connects ResetSceneActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields, and routes clicks from four views to the activity's single
 * onClick. unbind later clears those fields and listeners, so the activity no longer refers to the
 * views and the views no longer call back into it.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenealarm;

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

public class ResetSceneActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private ResetSceneActivity target;

  /**
   * Each click source is kept so that unbind can detach its listener.
   */
  private View viewBack;

  private View viewSetSceneName;

  private View viewSaveScene;

  private View viewSetSceneTiming;

  @UiThread
  public ResetSceneActivity_ViewBinding(ResetSceneActivity target) {
    // With no explicit root, lookups run against the window's decor view, so the layout must
    // already be set; findRequiredView fails on an id it cannot find.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetSceneActivity_ViewBinding(final ResetSceneActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_set_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_set_scene_name, "field 'tv_set_scene_name'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
    // The save button is both a field and a click source, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_save_scene, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_scene, "field 'btn_save'", TextView.class);
    viewSaveScene = view;
    // DebouncingOnClickListener ignores clicks that follow another click too closely, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_reset_select_weeks = Utils.findRequiredViewAsType(source, R.id.tv_reset_select_weeks, "field 'tv_reset_select_weeks'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_name, "method 'onClick'");
    viewSetSceneName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_timing, "method 'onClick'");
    viewSetSceneTiming = view;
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
    ResetSceneActivity target = this.target;
    // A second unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_set_scene_name = null;
    target.recyclerView = null;
    target.btn_save = null;
    target.tv_reset_select_weeks = null;

    // Listeners are removed so the views stop holding references back to the activity.
    viewSaveScene.setOnClickListener(null);
    viewSaveScene = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSetSceneName.setOnClickListener(null);
    viewSetSceneName = null;
    viewSetSceneTiming.setOnClickListener(null);
    viewSetSceneTiming = null;
  }
}
