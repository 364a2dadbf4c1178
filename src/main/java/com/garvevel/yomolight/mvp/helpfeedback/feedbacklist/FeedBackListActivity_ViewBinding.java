/*
 * Connects the feedback list activity's annotated fields and its back-button click to the views of
 * its layout, and releases them in unbind. The one-argument constructor searches from the window's
 * decor view. The two-argument constructor assigns each required view to the target's fields and
 * sends ll_back clicks through a debouncing listener to target.onClick. unbind may run only once:
 * it nulls target first, so a second call throws IllegalStateException.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedbacklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garvevel.yomolight.R;

public class FeedBackListActivity_ViewBinding implements Unbinder {
  private FeedBackListActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back view.
   */
  private View viewLlBack;

  @UiThread
  public FeedBackListActivity_ViewBinding(FeedBackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackListActivity_ViewBinding(final FeedBackListActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when a required view is missing
    // or has the wrong type.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_feedback, "field 'recyclerView'", RecyclerView.class);
    target.tv_empty_reply = Utils.findRequiredViewAsType(source, R.id.tv_empty_reply, "field 'tv_empty_reply'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh_feedback_list, "field 'refresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewLlBack = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick.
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
    FeedBackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.recyclerView = null;
    target.tv_empty_reply = null;
    target.refresh = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
