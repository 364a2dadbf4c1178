/*
 * Collects a new password twice, with show/hide toggles, checks it, and asks the presenter to save
 * it for the phone number in the launching Intent's "phone" extra. Each eye icon flips its own
 * boolean flag, the icon's selected state and its field's transformation method. When the
 * presenter reports success, showSuccess shows a toast and starts SetNickActivity without
 * finishing this screen.
 */
package com.garvevel.yomolight.mvp.login_register.setpwd;

import android.content.Intent;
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
import com.garvevel.yomolight.mvp.login_register.setnickname.SetNickActivity;
import com.garvevel.yomolight.utils.ToastUtils;

public class SetPwdActivity extends BaseActivity<SetPwdContract.View, SetPwdContract.Presenter> implements SetPwdContract.View {


    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_login_pwd)
    EditText et_pwd;
    @BindView(R.id.et_login_pwd_confirm)
    EditText et_pwd_confrim;
    @BindView(R.id.iv_pwd_hide_show)
    ImageView iv_pwd_hide_show;
    @BindView(R.id.iv_pwd_confrim_hide_show)
    ImageView iv_pwd_confrim_hide_show;

    /**
     * Each flag records whether its field shows plain text. Both start false, and each tap on the
     * matching icon flips one of them.
     */
    private boolean isPasswordshow = false;
    private boolean isConfrimPasswordshow = false;

    /**
     * Set only in init; if the launching Intent lacks a "phone" extra, it stays null and is passed
     * as is to setPassword.
     */
    private String phone;


    @Override
    public SetPwdContract.Presenter createPresenter() {
        return new SetPwdPresenter(this);
    }

    @Override
    public SetPwdContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("设置密码");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void showSuccess() {
        ToastUtils.showToast(mContext, "设置密码成功!");
        // This screen is not finished, so going back from the nickname screen returns here.
        startActivity(new Intent(mContext, SetNickActivity.class));
    }

    @OnClick({R.id.ll_back, R.id.tv_confrim_pwd, R.id.iv_pwd_hide_show, R.id.iv_pwd_confrim_hide_show})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_pwd_hide_show:
                // Each tap swaps between HideReturnsTransformationMethod (plain text) and
                // PasswordTransformationMethod (masked). Changing the method can move the cursor,
                // so setSelection(length) puts it back at the end of the text.
                if (isPasswordshow) {
                    isPasswordshow = false;
                    iv_pwd_hide_show.setSelected(false);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd.setSelection(et_pwd.length());
                } else {
                    isPasswordshow = true;
                    iv_pwd_hide_show.setSelected(true);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd.setSelection(et_pwd.length());
                }
                break;
            case R.id.iv_pwd_confrim_hide_show:
                // The confirm field works the same way, with its own flag, so the two fields can
                // be shown or hidden separately.
                if (isConfrimPasswordshow) {
                    isConfrimPasswordshow = false;
                    iv_pwd_confrim_hide_show.setSelected(false);
                    et_pwd_confrim.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd_confrim.setSelection(et_pwd_confrim.length());
                } else {
                    isConfrimPasswordshow = true;
                    iv_pwd_confrim_hide_show.setSelected(true);
                    et_pwd_confrim.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd_confrim.setSelection(et_pwd_confrim.length());
                }
                break;
            case R.id.tv_confrim_pwd:
                // Both values are trimmed, so the checks and the request use the text without
                // leading or trailing spaces.
                String pwd = et_pwd.getText().toString().trim();
                String pwd_confrim = et_pwd_confrim.getText().toString().trim();
                // Checks run in order, and the first failure shows a toast and returns: empty
                // password, empty confirmation, either shorter than 6, then mismatch. For example,
                // "12345"/"12345" fails on length, and "123456"/"123457" fails on mismatch.
                if (pwd.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入密码!");
                    return;
                } else if (pwd_confrim.isEmpty()) {
                    ToastUtils.showToast(mContext, "请确认密码!");
                    return;
                } else if (pwd.length() < 6 || pwd_confrim.length() < 6) {
                    ToastUtils.showToast(mContext, "密码小于6位!");
                    return;
                } else if (!pwd.equals(pwd_confrim)) {
                    ToastUtils.showToast(mContext, "密码不一致!");
                    return;

                }
                // Reached only when both trimmed values are equal and at least 6 chars long, so
                // sending just pwd is enough.
                getPresenter().setPassword(phone, pwd);
                break;
        }
    }
}
