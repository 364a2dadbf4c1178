/*
 * Connects LampRegulateActivity to its layout. The constructor looks up the tab bar, title bar,
 * title and back views under the given root and stores them in the activity's fields. It routes
 * back clicks to the activity's onClick. unbind reverses this and may run only once.
 */
package com.garvevel.yomolight.mvp.lampRegulate;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class LampRegulateActivity_ViewBinding implements Unbinder {
  private LampRegulateActivity target;

  private View view2131230892;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's window can be
   * found.
   */
  public LampRegulateActivity_ViewBinding(LampRegulateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LampRegulateActivity_ViewBinding(final LampRegulateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is absent or has the
    // wrong type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.bottom_regulate_tabs, "field 'tabs'", TabLayout.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // One lookup serves both the ll_back field and its click listener. The view is kept in
    // view2131230892 so that unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onClick'");
    target.ll_back = Utils.castView(view, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    view2131230892 = view;
    // Debouncing drops a repeated click that arrives before the previous one is handled, then
    // forwards the view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LampRegulateActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.ll_title_bar = null;
    target.tv_title = null;
    target.ll_back = null;

    // Detaching the listener drops its reference to the activity, which the anonymous listener
    // captured.
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
  }
}
