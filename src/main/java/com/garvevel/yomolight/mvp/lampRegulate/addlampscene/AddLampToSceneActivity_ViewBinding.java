/*
 * Connects AddLampToSceneActivity to its layout. The constructor fills the title, title bar, save
 * button, scene name, device list and week-label fields. It sends clicks on four views to the
 * activity's onClick, which tells them apart by view id. unbind clears the fields, detaches each
 * listener and may run only once.
 */
package com.garvevel.yomolight.mvp.lampRegulate.addlampscene;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class AddLampToSceneActivity_ViewBinding implements Unbinder {
  private AddLampToSceneActivity target;

  /**
   * view2131230892, view2131231137, view2131230910 and view2131230911 hold the clickable views, so
   * unbind can detach each listener.
   */
  private View view2131230892;

  private View view2131231137;

  private View view2131230910;

  private View view2131230911;

  /**
   * Uses the window's decor view as the root searched for every id.
   */
  public AddLampToSceneActivity_ViewBinding(AddLampToSceneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddLampToSceneActivity_ViewBinding(final AddLampToSceneActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    // The save button is both stored as btn_save and given a click listener, which reaches onClick
    // under the tv_save_scene id.
    view = Utils.findRequiredView(source, R.id.tv_save_scene, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_scene, "field 'btn_save'", TextView.class);
    view2131231137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each required lookup fails with an error naming the field when the id is absent or has the
    // wrong type.
    target.tv_set_scene_name = Utils.findRequiredViewAsType(source, R.id.tv_set_scene_name, "field 'tv_set_scene_name'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
    target.tv_select_weeks = Utils.findRequiredViewAsType(source, R.id.tv_select_weeks, "field 'tv_select_weeks'", TextView.class);
    // ll_back, ll_set_scene_name and ll_set_scene_timing get only click listeners and no fields,
    // so the activity reaches them only through onClick.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view2131230892 = view;
    // Each debounced listener drops a click that arrives before the previous one is handled.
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
  }

  @Override
  public void unbind() {
    AddLampToSceneActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.btn_save = null;
    target.tv_set_scene_name = null;
    target.recyclerView = null;
    target.tv_select_weeks = null;

    // Detaching every listener releases their captured references to the activity.
    view2131231137.setOnClickListener(null);
    view2131231137 = null;
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
  }
}
