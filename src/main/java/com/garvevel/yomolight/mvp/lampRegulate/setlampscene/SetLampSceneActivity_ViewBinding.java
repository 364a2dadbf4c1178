/*
 * Connects SetLampSceneActivity's view fields and clicks to its layout. The constructor finds each
 * required view by id under the source view and assigns it to the activity's package-private
 * fields. It routes the save button and the back, name and timing rows to the activity's single
 * onClick through DebouncingOnClickListener. The four clickable views are kept here so that unbind
 * can remove their listeners, and unbind clears every field and can succeed only once.
 */
package com.garvevel.yomolight.mvp.lampRegulate.setlampscene;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class SetLampSceneActivity_ViewBinding implements Unbinder {
  private SetLampSceneActivity target;

  private View viewSetSceneTiming;

  private View viewBack;

  private View viewSaveScene;

  private View viewSetSceneName;

  public SetLampSceneActivity_ViewBinding(SetLampSceneActivity target) {
    // With no source given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SetLampSceneActivity_ViewBinding(final SetLampSceneActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_set_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_set_scene_name, "field 'tv_set_scene_name'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
    // tv_save_scene is found once, then stored as btn_save and given the click listener.
    view = Utils.findRequiredView(source, R.id.tv_save_scene, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_scene, "field 'btn_save'", TextView.class);
    viewSaveScene = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_select_weeks = Utils.findRequiredViewAsType(source, R.id.tv_select_weeks, "field 'tv_select_weeks'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_name, "method 'onClick'");
    viewSetSceneName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_scene_timing, "method 'onClick'");
    viewSetSceneTiming = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SetLampSceneActivity target = this.target;
    // Because target is set to null first, a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_set_scene_name = null;
    target.recyclerView = null;
    target.btn_save = null;
    target.tv_select_weeks = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity through target.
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
