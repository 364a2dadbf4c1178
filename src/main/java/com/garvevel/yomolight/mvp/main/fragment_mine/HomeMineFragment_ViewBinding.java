/*
 * Looks up the mine fragment's title, title bar, menu list and nickname views in the root view and
 * stores them into its fields. It also sends clicks on the iv_head view to the fragment's onClick.
 * unbind reverses this once: it nulls those fields and removes the listener, and it throws if
 * called a second time.
 */
package com.garvevel.yomolight.mvp.main.fragment_mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class HomeMineFragment_ViewBinding implements Unbinder {
  private HomeMineFragment target;

  private View ivHeadView;

  public HomeMineFragment_ViewBinding(final HomeMineFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, and the
    // message names the field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar_view = Utils.findRequiredViewAsType(source, R.id.ll_title_bar_view, "field 'll_title_bar_view'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_mine_menu, "field 'recyclerView'", RecyclerView.class);
    target.tv_mine_nickname = Utils.findRequiredViewAsType(source, R.id.tv_mine_nickname, "field 'tv_mine_nickname'", TextView.class);
    // iv_head has no field on the fragment; its reference is kept only here so unbind can remove
    // the listener.
    View view = Utils.findRequiredView(source, R.id.iv_head, "method 'onClick'");
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeMineFragment target = this.target;
    // Guards against a repeated unbind after the fragment reference has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar_view = null;
    target.recyclerView = null;
    target.tv_mine_nickname = null;

    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
  }
}
