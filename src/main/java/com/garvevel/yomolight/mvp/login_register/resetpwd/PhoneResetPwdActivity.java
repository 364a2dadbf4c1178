/*
 * Runs the reset-password-by-phone screen. It checks the phone field, asks the presenter for a yzm
 * code, then checks the code and both password fields before asking the presenter to reset. The
 * presenter reports back through getYZMSuccess, getYZMFail and resetSuccess. A successful code
 * request starts a countdown on the send button, and a successful reset clears the login status
 * and opens the quick-login screen. The view fields and click routing come from
 * PhoneResetPwdActivity_ViewBinding.
 */
package com.garvevel.yomolight.mvp.login_register.resetpwd;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.CountDownTimerUtils;
import com.garvevel.yomolight.utils.PhoneUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class PhoneResetPwdActivity extends BaseActivity<PhoneResetPwdContract.View, PhoneResetPwdContract.Presenter> implements PhoneResetPwdContract.View {

    // Views are bound by PhoneResetPwdActivity_ViewBinding
    LinearLayout ll_title_bar;
    TextView tv_title;
    EditText et_phone;
    ImageView iv_delete_label;
    TextView tv_send_yzm;
    EditText et_yzm;
    EditText et_reset_pwd;
    EditText et_reset_pwd_confirm;
    ImageView iv_pwd_hide_show;
    ImageView iv_pwd_confrim_hide_show;

    /**
     * True while et_reset_pwd shows plain text. It starts false to match the masked default, and
     * the selected state of iv_pwd_hide_show mirrors it.
     */
    private boolean isPasswordshow = false;
    private boolean isConfrimPasswordshow = false;

    /**
     * Null until the first successful code request. A new timer is built on each success, and
     * onDestroy cancels the current one.
     */
    private CountDownTimerUtils timerUtils;

    @Override
    public PhoneResetPwdContract.Presenter createPresenter() {
        return new PhoneResetPwdPresenter(this);
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("重置密码");


        setEditListener();

    }

    private void setEditListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sign2 is true once the field holds at least one character, so typing "1" shows
                // the delete icon and clearing back to "" hides it. INVISIBLE keeps the icon's
                // layout space, so the field doesn't shift.
                boolean Sign2 = s.toString().length() < 1 ? false : true;
                if (Sign2) {
                    iv_delete_label.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_label.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Single click handler for the six views wired in the binding, told apart by id. Any failed
     * check shows one toast and returns before a request is sent.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_delete_label:
                et_phone.setText("");
                break;

            case R.id.tv_send_yzm:
                // Both checks read the raw text. Only the request gets the trimmed number.
                if (et_phone.getText().toString().isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入手机号");
                    return;
                }

                if (!PhoneUtils.isChinaPhoneLegal(et_phone.getText().toString())) {
                    ToastUtils.showToast(mContext, "手机号不合法");
                    return;
                }
                getPresenter().getYZM(et_phone.getText().toString().trim());

                break;

            case R.id.iv_pwd_hide_show:

                // With the flag false, a tap switches to HideReturnsTransformationMethod, selects
                // the icon and sets the flag. The next tap undoes all three.
                if (isPasswordshow) {
                    isPasswordshow = false;
                    iv_pwd_hide_show.setSelected(false);
                    et_reset_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_reset_pwd.setSelection(et_reset_pwd.length()); //重置光标位置

                } else {
                    isPasswordshow = true;
                    iv_pwd_hide_show.setSelected(true);
                    et_reset_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Swapping the transformation can move the caret, so it is put back after the
                    // last character in both branches.
                    et_reset_pwd.setSelection(et_reset_pwd.length());
                }


                break;
            case R.id.iv_pwd_confrim_hide_show:

                // Same toggle for the confirm field, kept separate so each field is shown or
                // hidden on its own.
                if (isConfrimPasswordshow) {
                    isConfrimPasswordshow = false;
                    iv_pwd_confrim_hide_show.setSelected(false);

                    et_reset_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_reset_pwd_confirm.setSelection(et_reset_pwd_confirm.length()); //重置光标位置

                } else {
                    isConfrimPasswordshow = true;
                    iv_pwd_confrim_hide_show.setSelected(true);
                    et_reset_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_reset_pwd_confirm.setSelection(et_reset_pwd_confirm.length());
                }


                break;
            case R.id.tv_confrim_reset_pwd:

                // All four inputs are trimmed first, so " abc123 " is checked and sent as
                // "abc123".
                String phone = et_phone.getText().toString().trim();//手机号
                String yzm = et_yzm.getText().toString().trim();//验证码
                String password = et_reset_pwd.getText().toString().trim();//密码
                String confirmPassword = et_reset_pwd_confirm.getText().toString().trim();//确任密码

                // Checks run in a fixed order and stop at the first failure: phone present, phone
                // legal, code present, both passwords present, length, then match.
                if (phone.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入手机号!");
                    return;
                }

                if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                    ToastUtils.showToast(mContext, "手机号不合法!");
                    return;
                }

                if (yzm.isEmpty()) {
                    ToastUtils.showToast(mContext, "请获取的验证码!");
                    return;
                }

                if (password.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入密码!");
                    return;
                }

                if (confirmPassword.isEmpty()) {
                    ToastUtils.showToast(mContext, "请确认密码!");
                    return;
                }

                // Lengths are counted after trimming. "abc12" (5) fails here, while "abc123" with
                // confirm "abc124" passes here and fails the equality check below.
                if (password.length() < 6 || confirmPassword.length() < 6) {
                    ToastUtils.showToast(mContext, "密码小于6位!");
                    return;
                }

                if (!password.equals(confirmPassword)) {
                    ToastUtils.showToast(mContext, "密码不一致!");
                    return;
                }

                //重设密码
                getPresenter().resetPassword(phone, password, confirmPassword, yzm);

                break;
        }
    }

    @Override
    public void getYZMSuccess() {
        ToastUtils.showToast(mContext, "发送成功!");
        // The timer is built over tv_send_yzm with 60000 and 1000 and started at once.
        timerUtils = new CountDownTimerUtils(this, tv_send_yzm, 60000, 1000);
        timerUtils.start();
    }

    @Override
    public void getYZMFail() {
        ToastUtils.showToast(mContext, "发送失败!");
    }

    @Override
    public void resetSuccess() {


        //清除用户信息,并跳转到快速登陆页
        UserManager.removeLoginstatus();

        // The quick-login screen is started before ActivityUtils.removeAll and finish.
        // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing instance of it in the
        // task.
        Intent intent2 = new Intent();
        intent2.setClass(mContext, QuickLoginActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent2);

        //关闭所有打开activity
        ActivityUtils.removeAll();
        finish();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from updating tv_send_yzm after the screen is gone. The
        // null check covers a visit where no code was sent.
        if (timerUtils != null) {
            timerUtils.cancel();
            timerUtils = null;
        }
        super.onDestroy();
    }

    @Override
    public PhoneResetPwdContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_reset_pwd;
    }


}
