/*
 * Lets the user reset an email account's password. It collects an email and a new password typed
 * twice, checks them locally, and asks EmailResetPwdPresenter to send the reset request. Clicks on
 * the back view, the clear icon, the confirm button and the two show/hide icons all reach onClick,
 * which branches on the view ID. Two boolean flags record whether each password field is shown as
 * plain text, and each icon's selected state mirrors its flag. When the presenter reports success,
 * the user is told to check the mailbox and the screen closes.
 */
package com.garvevel.yomolight.mvp.login_register.resetpwd;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.utils.CountDownTimerUtils;
import com.garvevel.yomolight.utils.EmailUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class EmailResetPwdActivity extends BaseActivity<EmailResetPwdContract.View, EmailResetPwdContract.Presenter>
        implements EmailResetPwdContract.View {

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.iv_delete_label)
    ImageView iv_delete_label;
    @BindView(R.id.et_reset_pwd)
    EditText et_reset_pwd;
    @BindView(R.id.et_reset_pwd_confirm)
    EditText et_reset_pwd_confirm;
    @BindView(R.id.iv_pwd_hide_show)
    ImageView iv_pwd_hide_show;
    @BindView(R.id.iv_pwd_confrim_hide_show)
    ImageView iv_pwd_confrim_hide_show;


    private CountDownTimerUtils timerUtils;

    /**
     * False means the matching field is masked. Each click on its icon flips the flag and swaps
     * the field's transformation together.
     */
    private boolean isPasswordshow = false;
    private boolean isConfrimPasswordshow = false;

    @Override
    public EmailResetPwdContract.View createView() {
        return this;
    }

    @Override
    public EmailResetPwdContract.Presenter createPresenter() {
        // The presenter receives this activity as the Context for its requests and toasts.
        return new EmailResetPwdPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_reset_pwd;
    }


    @Override
    protected void init() {
        // Offsets the title bar below the status bar and switches the status bar to dark text.
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("重置密码");
        setEditListener();
    }

    private void setEditListener(){
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // True when the field holds at least one character. Typing "a" shows the clear
                // icon, and deleting back to "" hides it again.
                boolean phoneEmpty = !(s.toString().length() < 1);
                if (phoneEmpty){
                    iv_delete_label.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE keeps the icon's layout space, so the field does not shift when it
                    // hides.
                    iv_delete_label.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick({R.id.ll_back,R.id.iv_delete_label,R.id.tv_confrim_reset_pwd,R.id.iv_pwd_hide_show,R.id.iv_pwd_confrim_hide_show})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_delete_label:
                // Setting empty text fires afterTextChanged, which then hides the clear icon.
                et_email.setText("");
                break;
            case R.id.tv_confrim_reset_pwd:
                // 确认重置密码
                String email = et_email.getText().toString().trim();
                // Both passwords are trimmed, so "  abc123 " is checked and sent as "abc123".
                String newPwd = et_reset_pwd.getText().toString().trim();
                String confirPwd = et_reset_pwd_confirm.getText().toString().trim();

                // Checks run in order, and only the first failure is toasted. With a valid email,
                // "abc12" twice fails the six-character minimum, while "abc123" and "abc124" pass
                // the length check but fail the match check.
                if (email.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入邮箱!");
                } else if (!EmailUtils.isEmail(email)){
                    ToastUtils.showToast(mContext,"邮箱不合法!");
                }else if (newPwd.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入密码!");
                } else if (confirPwd.isEmpty()) {
                    ToastUtils.showToast(mContext, "请确认密码!");
                } else if (newPwd.length() < 6 || confirPwd.length() < 6) {
                    ToastUtils.showToast(mContext, "密码小于6位!");
                } else if (!newPwd.equals(confirPwd)) {
                    ToastUtils.showToast(mContext, "密码不一致!");
                } else {  // 正式重置
                    // Both passwords are passed to the presenter even though they are equal at
                    // this point.
                    getPresenter().resetPassword(email,newPwd,confirPwd);
                }
                break;
            case R.id.iv_pwd_hide_show:
                // 输入框是明文 -- 切换为密文
                if (isPasswordshow){
                    isPasswordshow = false;
                    iv_pwd_hide_show.setSelected(false);
                    // PasswordTransformationMethod masks each character, while
                    // HideReturnsTransformationMethod below shows the text as typed.
                    et_reset_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_reset_pwd.setSelection(et_reset_pwd.length()); // 光标位置
                }else { // 输入框是密文 -- 切换为明文
                    isPasswordshow = true;
                    iv_pwd_hide_show.setSelected(true);
                    et_reset_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_reset_pwd.setSelection(et_reset_pwd.length()); // 光标位置
                }
                break;
            case R.id.iv_pwd_confrim_hide_show:
                // 输入框是明文 -- 切换为密文
                if (isConfrimPasswordshow){
                    // Same toggle as above, for the confirmation field with its own flag and icon.
                    isConfrimPasswordshow = false;
                    iv_pwd_confrim_hide_show.setSelected(false);
                    et_reset_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_reset_pwd_confirm.setSelection(et_reset_pwd_confirm.length()); // 光标位置
                }else { // 输入框是密文 -- 切换为明文
                    isConfrimPasswordshow = true;
                    iv_pwd_confrim_hide_show.setSelected(true);
                    et_reset_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_reset_pwd_confirm.setSelection(et_reset_pwd_confirm.length()); // 光标位置
                }
                break;
        }
    }

    @Override
    public void resetSuccess() {
        // Called by the presenter only after a zero return code. The toast tells the user to
        // verify through the mailbox, and then the activity closes.
        ToastUtils.showToast(mContext,"请前往邮箱进行验证!");
        finish();
    }

}
