/*
 * Connects BindPhoneActivity's widget fields and click handling to its inflated layout using
 * ButterKnife helpers, and undoes that in unbind. Each required lookup throws when the id is
 * missing or the view has the wrong type. Every clickable view forwards to the activity's single
 * onClick, which switches on the view id. The view fields keep the clicked views so unbind can
 * detach their listeners.
 */
package com.garvevel.yomolight.mvp.login_register.bindphone;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View view2131231135;

  private View view2131231147;

  private View view2131230892;

  private View view2131231067;

  /**
   * Looks views up from the window's decor view, so the activity's content must already be set
   * when this runs.
   */
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * For views that are both a field and a click target, one lookup in the local view serves both
   * the cast field and the listener.
   */
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    view2131231135 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_yzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'et_yzm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_yzm, "field 'tv_send_yzm' and method 'onClick'");
    target.tv_send_yzm = Utils.castView(view, R.id.tv_send_yzm, "field 'tv_send_yzm'", TextView.class);
    view2131231147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_back and tv_btn_binding have no field in the activity, so they are kept only here for
    // unbind to clear.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view2131230892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_binding, "method 'onClick'");
    view2131231067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.tv_right = null;
    target.et_phone = null;
    target.et_yzm = null;
    target.tv_send_yzm = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    view2131231135.setOnClickListener(null);
    view2131231135 = null;
    view2131231147.setOnClickListener(null);
    view2131231147 = null;
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
    view2131231067.setOnClickListener(null);
    view2131231067 = null;
  }
}
