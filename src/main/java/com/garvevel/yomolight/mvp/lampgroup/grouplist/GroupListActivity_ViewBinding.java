/*
 * Connects GroupListActivity's view fields to the views in its layout and routes clicks on the
 * group-control button and on the back area to the activity's onClick. Views are looked up under
 * the given root, which by default is the window's decor view; a missing view or one of the wrong
 * type makes the lookup fail with the field name in its message. unbind clears the fields and
 * listeners and may run only once.
 */
package com.garvevel.yomolight.mvp.lampgroup.grouplist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View view7f0800ac;

  private View view7f080160;

  public GroupListActivity_ViewBinding(GroupListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupListActivity_ViewBinding(final GroupListActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_group_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_to_group_control, "field 'tv_btn_to_group_control' and method 'onClick'");
    target.tv_btn_to_group_control = Utils.castView(view, R.id.tv_btn_to_group_control, "field 'tv_btn_to_group_control'", TextView.class);
    view7f080160 = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap does not start
    // group control twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
  public void unbind() {
    GroupListActivity target = this.target;
    // A second call throws instead of quietly clearing bindings that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.recyclerView = null;
    target.tv_btn_to_group_control = null;

    view7f080160.setOnClickListener(null);
    view7f080160 = null;
    view7f0800ac.setOnClickListener(null);
    view7f0800ac = null;
  }
}
