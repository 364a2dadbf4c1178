/*
 * Looks up the title, list and status views by id and stores them in the fragment's fields, and
 * routes clicks on ll_right and btn_add_scene to the fragment's onClick through debouncing
 * listeners. unbind clears those fields and both listeners; a second unbind throws
 * IllegalStateException because target is already null.
 */
package com.garvevel.yomolight.mvp.main.fragment_scene;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class HomeSceneFragment_ViewBinding implements Unbinder {
  private HomeSceneFragment target;

  private View llRightView;

  private View btnAddSceneView;

  public HomeSceneFragment_ViewBinding(final HomeSceneFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout lacking one of these ids fails here instead of leaving
    // a null field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.recyclerView_list = Utils.findRequiredViewAsType(source, R.id.recycler_scene_list, "field 'recyclerView_list'", RecyclerView.class);
    target.ll_scene_status = Utils.findRequiredViewAsType(source, R.id.ll_scene_status, "field 'll_scene_status'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    llRightView = view;
    // DebouncingOnClickListener ignores a second click arriving right after the first, so a double
    // tap starts one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_scene, "method 'onClick'");
    btnAddSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeSceneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.recyclerView_list = null;
    target.ll_scene_status = null;

    // The click views are kept only so their listeners can be removed here.
    llRightView.setOnClickListener(null);
    llRightView = null;
    btnAddSceneView.setOnClickListener(null);
    btnAddSceneView = null;
  }
}
