/*
 * Connects QuickLoginActivity's fields and click handling to views in its layout. The constructor
 * looks up required views by id and stores seven of them in the activity's fields. It sends taps
 * on seven views to the activity's single onClick. unbind reverses both steps. The one-argument
 * form searches from the window's decor view, so the activity's content must already be set. Each
 * viewNNN field keeps a view that got a listener so unbind can detach it. unbind may run only
 * once, because a second call throws.
 */
package com.garvevel.yomolight.mvp.login_register.quicklogin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class QuickLoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind clears it, and its null value is how a repeated unbind is detected.
   */
  private QuickLoginActivity target;

  private View view2131230852;

  private View view2131231147;

  private View view2131231126;

  private View view2131231071;

  private View view2131231156;

  private View view2131230876;

  private View view2131230875;

  public QuickLoginActivity_ViewBinding(QuickLoginActivity target) {
    // The search root is the whole window, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public QuickLoginActivity_ViewBinding(final QuickLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the member in that error.
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_login_desc = Utils.findRequiredViewAsType(source, R.id.tv_login_desc, "field 'tv_login_desc'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_phone'", EditText.class);
    // A single lookup serves both the field and the click handler, which is why the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.iv_delete_label, "field 'iv_delete_label' and method 'onClick'");
    target.iv_delete_label = Utils.castView(view, R.id.iv_delete_label, "field 'iv_delete_label'", ImageView.class);
    view2131230852 = view;
    // The debouncing listener suppresses rapid repeat taps, so one double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_yzm, "field 'tv_send_yzm' and method 'onClick'");
    target.tv_send_yzm = Utils.castView(view, R.id.tv_send_yzm, "field 'tv_send_yzm'", TextView.class);
    view2131231147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_login_yzm = Utils.findRequiredViewAsType(source, R.id.et_login_yzm, "field 'et_login_yzm'", EditText.class);
    // This view has no field in the activity and only its click is wired. It is kept here only so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_pwd_login, "method 'onClick'");
    view2131231126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_login_register, "method 'onClick'");
    view2131231071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_email_login, "method 'onClick'");
    view2131231156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_wechat_login, "method 'onClick'");
    view2131230876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_qq_login, "method 'onClick'");
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    QuickLoginActivity target = this.target;
    // A second unbind fails loudly rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.tv_login_desc = null;
    target.et_phone = null;
    target.iv_delete_label = null;
    target.tv_send_yzm = null;
    target.et_login_yzm = null;

    // Removing each listener drops the anonymous class's hold on target, so views that outlive the
    // activity do not keep it reachable.
    view2131230852.setOnClickListener(null);
    view2131230852 = null;
    view2131231147.setOnClickListener(null);
    view2131231147 = null;
    view2131231126.setOnClickListener(null);
    view2131231126 = null;
    view2131231071.setOnClickListener(null);
    view2131231071 = null;
    view2131231156.setOnClickListener(null);
    view2131231156 = null;
    view2131230876.setOnClickListener(null);
    view2131230876 = null;
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
  }
}
