/*
 * Binds the phone-login screen's views to its activity using ButterKnife. The constructor looks up
 * each view by id from a root view, stores the typed ones into the activity's fields and attaches
 * debounced click listeners that all forward to the activity's single onClick. The nine click
 * views are also kept in private fields so that unbind can detach their listeners and drop them.
 * Calls are expected in the order of one construction, then one unbind; a second unbind throws
 * because the target reference has already been cleared.
 */
package com.garvevel.yomolight.mvp.login_register.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private PhoneLoginActivity target;

  private View viewIvDeleteLabel;

  private View viewIvPwdHideShow;

  /**
   * Views such as ll_back have no field on the activity, so these private references are the only
   * way unbind can reach their listeners.
   */
  private View viewLlBack;

  private View viewTvYzmLogin;

  private View viewTvForgotPwd;

  private View viewTvToEmailLogin;

  private View viewTvBtnLogin;

  private View viewIvToWechatLogin;

  private View viewIvToQqLogin;

  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing or the view is not of the given class, so a layout that drops one of these ids fails
    // at bind time.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_phone'", EditText.class);
    // A view that is both a field and a click target is looked up once and then cast, so the field
    // and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.iv_delete_label, "field 'iv_delete_label' and method 'onClick'");
    target.iv_delete_label = Utils.castView(view, R.id.iv_delete_label, "field 'iv_delete_label'", ImageView.class);
    viewIvDeleteLabel = view;
    // The debouncing listener suppresses a repeat click that arrives before its reset, then calls
    // doClick; every listener here passes the clicked view to the same onClick, which has to tell
    // them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show' and method 'onClick'");
    target.iv_pwd_hide_show = Utils.castView(view, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show'", ImageView.class);
    viewIvPwdHideShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.et_login_pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'et_login_pwd'", EditText.class);
    // From here on, the views only need a click handler, so they are stored in this class but not
    // on the activity.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yzm_login, "method 'onClick'");
    viewTvYzmLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "method 'onClick'");
    viewTvForgotPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_email_login, "method 'onClick'");
    viewTvToEmailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_login, "method 'onClick'");
    viewTvBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_wechat_login, "method 'onClick'");
    viewIvToWechatLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_qq_login, "method 'onClick'");
    viewIvToQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the resets below can still reach the
    // activity.
    PhoneLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.et_phone = null;
    target.iv_delete_label = null;
    target.iv_pwd_hide_show = null;
    target.et_login_pwd = null;

    // Removing the listeners drops the anonymous classes, each of which holds the activity, from
    // views that may outlive the binding.
    viewIvDeleteLabel.setOnClickListener(null);
    viewIvDeleteLabel = null;
    viewIvPwdHideShow.setOnClickListener(null);
    viewIvPwdHideShow = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewTvYzmLogin.setOnClickListener(null);
    viewTvYzmLogin = null;
    viewTvForgotPwd.setOnClickListener(null);
    viewTvForgotPwd = null;
    viewTvToEmailLogin.setOnClickListener(null);
    viewTvToEmailLogin = null;
    viewTvBtnLogin.setOnClickListener(null);
    viewTvBtnLogin = null;
    viewIvToWechatLogin.setOnClickListener(null);
    viewIvToWechatLogin = null;
    viewIvToQqLogin.setOnClickListener(null);
    viewIvToQqLogin = null;
  }
}
