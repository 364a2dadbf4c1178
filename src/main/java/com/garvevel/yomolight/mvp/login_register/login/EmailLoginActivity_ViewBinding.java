/*
 * Binds the email login screen's views to fields of EmailLoginActivity and sends clicks on nine
 * views to its single onClick(View). The constructor looks up each view under the given root, and
 * Butterknife's Utils fail fast when a required id is absent or has the wrong type. Every click
 * goes through a debouncing listener. Views that take a listener are also kept in private fields,
 * so unbind can later detach the listeners. unbind may run only once: it clears the activity's
 * fields and every listener, then nulls the references it held.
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

public class EmailLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private EmailLoginActivity target;

  /**
   * Each of these holds a view that has a click listener, so unbind can remove it; the names
   * follow the view ids, not the activity's fields.
   */
  private View tvRightView;
  private View ivDeleteLabelView;
  private View ivPwdHideShowView;
  private View llBackView;
  private View tvForgotPwdView;
  private View tvBtnLoginView;
  private View tvToPhoneLoginView;
  private View ivToWechatLoginView;
  private View ivToQqLoginView;

  public EmailLoginActivity_ViewBinding(EmailLoginActivity target) {
    // With no explicit root, lookups start from the window's decor view, so the activity's content
    // view must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EmailLoginActivity_ViewBinding(final EmailLoginActivity target, View source) {
    this.target = target;

    View view;
    // Lookups throw if the id is missing or the view has another type; the quoted text only names
    // the field in that error message.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field et_email is filled from the id et_login_email, so renaming either side must keep
    // this pairing.
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_login_email, "field 'et_email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_label, "field 'iv_delete_label' and method 'onClick'");
    target.iv_delete_label = Utils.castView(view, R.id.iv_delete_label, "field 'iv_delete_label'", ImageView.class);
    ivDeleteLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show' and method 'onClick'");
    target.iv_pwd_hide_show = Utils.castView(view, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show'", ImageView.class);
    ivPwdHideShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_login_pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'et_login_pwd'", EditText.class);
    // From here on the views have no field in the activity; only the click is bound, so this class
    // alone keeps the view.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "method 'onClick'");
    tvForgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_login, "method 'onClick'");
    tvBtnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_phone_login, "method 'onClick'");
    tvToPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_wechat_login, "method 'onClick'");
    ivToWechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_qq_login, "method 'onClick'");
    ivToQqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EmailLoginActivity target = this.target;
    // A repeated call ends here with an exception rather than clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.tv_right = null;
    target.et_email = null;
    target.iv_delete_label = null;
    target.iv_pwd_hide_show = null;
    target.et_login_pwd = null;

    // Removing the listeners drops the anonymous classes, each of which holds the final target, so
    // the activity is no longer reachable through its views.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivDeleteLabelView.setOnClickListener(null);
    ivDeleteLabelView = null;
    ivPwdHideShowView.setOnClickListener(null);
    ivPwdHideShowView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvForgotPwdView.setOnClickListener(null);
    tvForgotPwdView = null;
    tvBtnLoginView.setOnClickListener(null);
    tvBtnLoginView = null;
    tvToPhoneLoginView.setOnClickListener(null);
    tvToPhoneLoginView = null;
    ivToWechatLoginView.setOnClickListener(null);
    ivToWechatLoginView = null;
    ivToQqLoginView.setOnClickListener(null);
    ivToQqLoginView = null;
  }
}
