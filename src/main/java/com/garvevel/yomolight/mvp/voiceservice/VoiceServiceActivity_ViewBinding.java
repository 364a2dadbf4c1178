/*
 * Connects VoiceServiceActivity to its layout. The constructor looks up the title bar, title text
 * and list by id and writes them into the activity's package-visible fields. It also routes
 * back-button clicks to the activity's onClick. unbind reverses this by clearing those fields and
 * the listener, and it may run only once per binding.
 */
package com.garvevel.yomolight.mvp.voiceservice;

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

public class VoiceServiceActivity_ViewBinding implements Unbinder {
  private VoiceServiceActivity target;

  /**
   * Holds the back button so unbind can detach its listener later.
   */
  private View view2131230892;

  @UiThread
  public VoiceServiceActivity_ViewBinding(VoiceServiceActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceServiceActivity_ViewBinding(final VoiceServiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_voice_service, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view2131230892 = view;
    // The debouncing listener drops a click that lands while an earlier click is still being
    // handled, so a fast double tap cannot call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceServiceActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of running again
    // on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.recyclerView = null;

    // Detaching the listener stops the button from calling into the activity after unbind.
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
  }
}
