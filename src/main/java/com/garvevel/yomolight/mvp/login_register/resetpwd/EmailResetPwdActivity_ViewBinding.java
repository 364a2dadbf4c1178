/*
 * Binds the password-reset screen's views into EmailResetPwdActivity's fields and sends clicks
 * from five views to its onClick, as a ButterKnife Unbinder. Each clickable view is also kept in a
 * private field, so unbind can remove its listener after nulling the activity's eight view fields.
 * The one-argument constructor searches the activity window's decor view. Every lookup is required
 * and throws when an ID is missing or the view has the wrong type.
 */
package com.garvevel.yomolight.mvp.login_register.resetpwd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class EmailResetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind call finds it null and throws IllegalStateException.
   */
  private EmailResetPwdActivity target;

  private View ivDeleteLabelView;

  private View ivPwdHideShowView;

  private View ivPwdConfrimHideShowView;

  /**
   * ll_back and tv_confrim_reset_pwd have no field on the activity, so these references are the
   * only way unbind can reach them.
   */
  private View llBackView;

  private View tvConfrimResetPwdView;

  public EmailResetPwdActivity_ViewBinding(EmailResetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EmailResetPwdActivity_ViewBinding(final EmailResetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    // Looked up once as a View, then cast into the activity field and given the click listener, so
    // both refer to the same object.
    view = Utils.findRequiredView(source, R.id.iv_delete_label, "field 'iv_delete_label' and method 'onClick'");
    target.iv_delete_label = Utils.castView(view, R.id.iv_delete_label, "field 'iv_delete_label'", ImageView.class);
    ivDeleteLabelView = view;
    // Forwards to the activity's onClick, which branches on the view ID. The debouncing base class
    // ignores a rapid second click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_reset_pwd = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd, "field 'et_reset_pwd'", EditText.class);
    target.et_reset_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_confirm, "field 'et_reset_pwd_confirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show' and method 'onClick'");
    target.iv_pwd_hide_show = Utils.castView(view, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show'", ImageView.class);
    ivPwdHideShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_confrim_hide_show, "field 'iv_pwd_confrim_hide_show' and method 'onClick'");
    target.iv_pwd_confrim_hide_show = Utils.castView(view, R.id.iv_pwd_confrim_hide_show, "field 'iv_pwd_confrim_hide_show'", ImageView.class);
    ivPwdConfrimHideShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound only for its click, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confrim_reset_pwd, "method 'onClick'");
    tvConfrimResetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmailResetPwdActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind fail fast instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.et_email = null;
    target.iv_delete_label = null;
    target.et_reset_pwd = null;
    target.et_reset_pwd_confirm = null;
    target.iv_pwd_hide_show = null;
    target.iv_pwd_confrim_hide_show = null;

    // Detaching the listeners drops the references the anonymous listeners hold to the activity.
    ivDeleteLabelView.setOnClickListener(null);
    ivDeleteLabelView = null;
    ivPwdHideShowView.setOnClickListener(null);
    ivPwdHideShowView = null;
    ivPwdConfrimHideShowView.setOnClickListener(null);
    ivPwdConfrimHideShowView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvConfrimResetPwdView.setOnClickListener(null);
    tvConfrimResetPwdView = null;
  }
}
