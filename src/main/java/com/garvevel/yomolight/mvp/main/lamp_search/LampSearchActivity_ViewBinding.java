/*
 * Binds LampSearchActivity's views and click handlers by id and releases them again. The
 * constructor looks up each required view in the source, casts it into the matching activity
 * field, and attaches a debouncing listener that forwards taps to the activity's onClick, so every
 * clickable id reaches the same switch. unbind reverses this by nulling the fields and removing
 * the listeners; it must follow construction and may run only once.
 */
package com.garvevel.yomolight.mvp.main.lamp_search;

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

public class LampSearchActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null and throws.
   */
  private LampSearchActivity target;

  /**
   * Clickable views are kept here so that unbind can remove their listeners.
   */
  private View tvRightView;

  private View tvAddView;

  private View tvResetView;

  private View llRefreshSearchView;

  private View llBackView;

  @UiThread
  public LampSearchActivity_ViewBinding(LampSearchActivity target) {
    // Without a source view, the activity's decor view is searched, which covers the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LampSearchActivity_ViewBinding(final LampSearchActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    View view;
    // The description text names the field and method, and appears in the error raised when the id
    // is not found in source.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_add, "field 'tv_add' and method 'onClick'");
    target.tv_add = Utils.castView(view, R.id.tv_search_add, "field 'tv_add'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_search, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset_device, "field 'tv_reset' and method 'onClick'");
    target.tv_reset = Utils.castView(view, R.id.tv_reset_device, "field 'tv_reset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refresh_search, "field 'll_refresh_search' and method 'onClick'");
    target.ll_refresh_search = Utils.castView(view, R.id.ll_refresh_search, "field 'll_refresh_search'", LinearLayout.class);
    llRefreshSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The back row has a click handler but no field in the activity, so only the listener is set.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LampSearchActivity target = this.target;
    // Guarding here makes a repeated unbind fail with an exception instead of touching fields that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_right = null;
    target.tv_add = null;
    target.recyclerView = null;
    target.tv_reset = null;
    target.ll_refresh_search = null;

    // Listeners are removed through the stored views, not the activity fields, because those were
    // nulled just above.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    llRefreshSearchView.setOnClickListener(null);
    llRefreshSearchView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
