/*
 * Binds PhoneResetPwdActivity's view fields to views looked up by id and routes clicks on six
 * views to its onClick; unbind undoes both. All lookups happen in the constructor, so a missing or
 * wrongly typed view fails at once. Each clickable view is also kept in a field here so unbind can
 * detach its listener. unbind may run only once, because it throws after target has been cleared.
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

public class PhoneResetPwdActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that to detect a second call.
     */
    private PhoneResetPwdActivity target;

    /**
     * Kept only for unbind. ll_back and tv_confrim_reset_pwd have no activity field, so these are
     * their only references here.
     */
    private View viewDeleteLabel;
    private View viewSendYzm;
    private View viewPwdHideShow;
    private View viewPwdConfrimHideShow;
    private View viewBack;
    private View viewConfrimResetPwd;

    public PhoneResetPwdActivity_ViewBinding(PhoneResetPwdActivity target) {
        // Searches the whole window from its decor view, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public PhoneResetPwdActivity_ViewBinding(final PhoneResetPwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the given description if the id is absent or the view
        // has another type; the string only feeds that message.
        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        // Clickable views are found untyped first, so the same View can be cast into the field and
        // also kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_delete_label, "field 'iv_delete_label' and method 'onClick'");
        target.iv_delete_label = Utils.castView(view, R.id.iv_delete_label, "field 'iv_delete_label'", ImageView.class);
        viewDeleteLabel = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the first has been
        // handled, so a double tap can't fire two requests. Every listener forwards to the one
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send_yzm, "field 'tv_send_yzm' and method 'onClick'");
        target.tv_send_yzm = Utils.castView(view, R.id.tv_send_yzm, "field 'tv_send_yzm'", TextView.class);
        viewSendYzm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.et_yzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'et_yzm'", EditText.class);
        target.et_reset_pwd = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd, "field 'et_reset_pwd'", EditText.class);
        target.et_reset_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_confirm, "field 'et_reset_pwd_confirm'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show' and method 'onClick'");
        target.iv_pwd_hide_show = Utils.castView(view, R.id.iv_pwd_hide_show, "field 'iv_pwd_hide_show'", ImageView.class);
        viewPwdHideShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pwd_confrim_hide_show, "field 'iv_pwd_confrim_hide_show' and method 'onClick'");
        target.iv_pwd_confrim_hide_show = Utils.castView(view, R.id.iv_pwd_confrim_hide_show, "field 'iv_pwd_confrim_hide_show'", ImageView.class);
        viewPwdConfrimHideShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back area and the confirm button are only click targets, so they are looked up but
        // never stored on the activity.
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confrim_reset_pwd, "method 'onClick'");
        viewConfrimResetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PhoneResetPwdActivity target = this.target;
        // A second call throws here instead of failing on the cleared fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity must not touch its view fields; clearing the listeners below
        // drops the last references the binding holds.
        target.ll_title_bar = null;
        target.tv_title = null;
        target.et_phone = null;
        target.iv_delete_label = null;
        target.tv_send_yzm = null;
        target.et_yzm = null;
        target.et_reset_pwd = null;
        target.et_reset_pwd_confirm = null;
        target.iv_pwd_hide_show = null;
        target.iv_pwd_confrim_hide_show = null;

        viewDeleteLabel.setOnClickListener(null);
        viewDeleteLabel = null;
        viewSendYzm.setOnClickListener(null);
        viewSendYzm = null;
        viewPwdHideShow.setOnClickListener(null);
        viewPwdHideShow = null;
        viewPwdConfrimHideShow.setOnClickListener(null);
        viewPwdConfrimHideShow = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewConfrimResetPwd.setOnClickListener(null);
        viewConfrimResetPwd = null;
    }
}
