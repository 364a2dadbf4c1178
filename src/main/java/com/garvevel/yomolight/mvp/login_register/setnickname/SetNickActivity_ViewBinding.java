/*
 * Connects SetNickActivity's annotated fields and its onClick handler to the views in its layout.
 * The constructor finds each view by id under the source view, stores it in the activity's fields,
 * and gives the three clickable views a debouncing listener that forwards to target.onClick.
 * unbind undoes this by clearing the activity fields and the listeners, and it may run only once.
 */
package com.garvevel.yomolight.mvp.login_register.setnickname;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class SetNickActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private SetNickActivity target;

  /**
   * Kept so that unbind can remove listeners, including those for ll_back and tv_btn_confirm,
   * which have no field in the activity.
   */
  private View tvRightView;
  private View llBackView;
  private View tvBtnConfirmView;

  public SetNickActivity_ViewBinding(SetNickActivity target) {
    // With one argument, the window's decor view is used as the root, so ids are searched across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SetNickActivity_ViewBinding(final SetNickActivity target, View source) {
    this.target = target;

    View view;
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in the error. castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. All three listeners call the same
    // onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_set_nickname = Utils.findRequiredViewAsType(source, R.id.et_set_nickname, "field 'et_set_nickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_confirm, "method 'onClick'");
    tvBtnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetNickActivity target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title_bar = null;
    target.tv_title = null;
    target.tv_right = null;
    target.et_set_nickname = null;

    // Removing the listeners stops clicks after unbind from reaching an activity whose fields are
    // now null.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvBtnConfirmView.setOnClickListener(null);
    tvBtnConfirmView = null;
  }
}
