/*
 * Binds the email registration screen's views to fields of EmailRegisterActivity and sends clicks
 * from eight views to its onClick, as a ButterKnife Unbinder. The constructor looks up each view
 * by resource ID, assigns the typed fields on the target, and keeps its own reference to every
 * clickable view. unbind later uses those references to detach the listeners, then nulls both the
 * target's fields and its own. Every lookup is required, so binding fails with an exception if the
 * layout lacks any of these IDs.
 */
package com.garvevel.yomolight.mvp.login_register.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class EmailRegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private EmailRegisterActivity target;

  /**
   * Clickable views are kept here, apart from the target's fields, so unbind can clear their click
   * listeners.
   */
  private View tvRightView;

  private View ivDeleteLabelView;

  private View ivPwdHideShowView;

  /**
   * ll_back, the register button and the three login views have no field on the activity, so these
   * references are the only way unbind can reach them.
   */
  private View llBackView;

  private View tvBtnEmailRegisterView;

  private View tvToPhoneLoginView;

  private View ivToWechatLoginView;

  private View ivToQqLoginView;

  /**
   * Uses the window's decor view as the lookup root, so any view in the activity's whole window
   * can be found.
   */
  public EmailRegisterActivity_ViewBinding(EmailRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EmailRegisterActivity_ViewBinding(final EmailRegisterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the ID is missing or the view is not of the given class. The
    // quoted text names the field in that error message.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Looked up once as a plain View, so the same object is both cast into the activity field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // Every listener forwards to the single onClick, which must branch on the view's ID. The
    // debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_register_desc = Utils.findRequiredViewAsType(source, R.id.tv_register_desc, "field 'tv_register_desc'", TextView.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_label, "field 'iv_delete_label' and method 'onClick'");
    target.iv_delete_label = Utils.castView(view, R.id.iv_delete_label, "field 'iv_delete_label'", ImageView.class);
    ivDeleteLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show' and method 'onClick'");
    target.iv_pwd_hide_show = Utils.castView(view, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show'", ImageView.class);
    ivPwdHideShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound only for its click, so it is not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_email_register, "method 'onClick'");
    tvBtnEmailRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_phone_login, "method 'onClick'");
    tvToPhoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_wechat_login, "method 'onClick'");
    ivToWechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_qq_login, "method 'onClick'");
    ivToQqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmailRegisterActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.tv_right = null;
    target.tv_register_desc = null;
    target.et_email = null;
    target.iv_delete_label = null;
    target.et_pwd = null;
    target.iv_pwd_hide_show = null;

    // Removing the listeners drops the reference each anonymous listener holds to the activity, so
    // the views no longer point back to it.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivDeleteLabelView.setOnClickListener(null);
    ivDeleteLabelView = null;
    ivPwdHideShowView.setOnClickListener(null);
    ivPwdHideShowView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvBtnEmailRegisterView.setOnClickListener(null);
    tvBtnEmailRegisterView = null;
    tvToPhoneLoginView.setOnClickListener(null);
    tvToPhoneLoginView = null;
    ivToWechatLoginView.setOnClickListener(null);
    ivToWechatLoginView = null;
    ivToQqLoginView.setOnClickListener(null);
    ivToQqLoginView = null;
  }
}
