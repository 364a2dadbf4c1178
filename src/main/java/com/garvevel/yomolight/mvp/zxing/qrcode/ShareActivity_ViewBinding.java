/*
 * Connects ShareActivity to its layout. The constructor looks up the title bar, title text, QR
 * image, and both tabs' labels and indicator views by id into the activity's fields. The back
 * button and the two tab containers all send clicks to the activity's single onClick, which
 * switches on the view id. unbind clears the seven fields and the three listeners, and may run
 * only once.
 */
package com.garvevel.yomolight.mvp.zxing.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * The three fields below keep the back button and the two tab containers so unbind can detach
   * their listeners.
   */
  private View view2131230892;

  private View view2131230898;

  private View view2131230913;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // Looks up views from the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_build_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_build_qrcode, "field 'iv_build_qrcode'", ImageView.class);
    target.tv_limited_qr_code = Utils.findRequiredViewAsType(source, R.id.tv_limited_qr_code, "field 'tv_limited_qr_code'", TextView.class);
    // The indicator views are stored as plain View, so they are looked up without a type check.
    target.view_limited_qr_code = Utils.findRequiredView(source, R.id.view_limited_qr_code, "field 'view_limited_qr_code'");
    target.tv_temporary_qr_code = Utils.findRequiredViewAsType(source, R.id.tv_temporary_qr_code, "field 'tv_temporary_qr_code'", TextView.class);
    target.view_temporary_qr_code = Utils.findRequiredView(source, R.id.view_temporary_qr_code, "field 'view_temporary_qr_code'");
    // The back button, handled in onClick by calling finish.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view2131230892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two tab containers share the same onClick. The activity tells them apart by view id, not
    // by separate listeners.
    view = Utils.findRequiredView(source, R.id.ll_limited_qr_code, "method 'onClick'");
    view2131230898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_temporary_qr_code, "method 'onClick'");
    view2131230913 = view;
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
    ShareActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.iv_build_qrcode = null;
    target.tv_limited_qr_code = null;
    target.view_limited_qr_code = null;
    target.tv_temporary_qr_code = null;
    target.view_temporary_qr_code = null;

    // Each of the three stored views has its listener removed so none can call into the activity
    // after unbind.
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
    view2131230898.setOnClickListener(null);
    view2131230898 = null;
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
  }
}
