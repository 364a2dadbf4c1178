/*
 * Connects SetPwdActivity's annotated fields and its onClick handler to the views in its layout.
 * The constructor finds each view by id, assigns the six fields, and gives the four clickable
 * views a debouncing listener that forwards to target.onClick. unbind clears the fields and
 * listeners and fails if it is called twice.
 */
package com.garvevel.yomolight.mvp.login_register.setpwd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class SetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null means the bindings have already been cleared.
   */
  private SetPwdActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener, even when the activity has
   * no field for it.
   */
  private View ivPwdHideShowView;
  private View ivPwdConfrimHideShowView;
  private View llBackView;
  private View tvConfrimPwdView;

  public SetPwdActivity_ViewBinding(SetPwdActivity target) {
    // With one argument, the activity's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public SetPwdActivity_ViewBinding(final SetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The field names differ from the layout ids: et_pwd is bound to et_login_pwd and
    // et_pwd_confrim to et_login_pwd_confirm.
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'et_pwd'", EditText.class);
    target.et_pwd_confrim = Utils.findRequiredViewAsType(source, R.id.et_login_pwd_confirm, "field 'et_pwd_confrim'", EditText.class);
    // A view that is both a field and a click target is found once, then cast to its type and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show' and method 'onClick'");
    target.iv_pwd_hide_show = Utils.castView(view, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show'", ImageView.class);
    ivPwdHideShowView = view;
    // The listener ignores rapid repeat clicks and calls the activity's single onClick, which
    // tells the views apart by id.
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
    // ll_back and tv_confrim_pwd are bound only for clicks and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confrim_pwd, "method 'onClick'");
    tvConfrimPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetPwdActivity target = this.target;
    // A second unbind call throws here, before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.et_pwd = null;
    target.et_pwd_confrim = null;
    target.iv_pwd_hide_show = null;
    target.iv_pwd_confrim_hide_show = null;

    // Removing the listeners keeps late clicks away from the activity after its fields are set to
    // null.
    ivPwdHideShowView.setOnClickListener(null);
    ivPwdHideShowView = null;
    ivPwdConfrimHideShowView.setOnClickListener(null);
    ivPwdConfrimHideShowView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvConfrimPwdView.setOnClickListener(null);
    tvConfrimPwdView = null;
  }
}
