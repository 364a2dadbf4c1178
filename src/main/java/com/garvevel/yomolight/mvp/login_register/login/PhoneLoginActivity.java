/*
 * Phone-number password login screen that also starts QQ and WeChat logins and sends each result
 * on to the next screen. The login button trims and validates the phone and password, then calls
 * the presenter with type 1. WeChat login sends a SendAuth request; the code comes back through a
 * LampEvent.WechatEvent, and wechatEvent passes it to wechatLogin. QQ login runs through Tencent:
 * onActivityResult forwards the reply to BaseUiListener, which pulls out the openid and token and
 * calls qqLogin. The success callbacks open MainActivity, or BindPhoneActivity for a third-party
 * account with no phone number.
 */
package com.garvevel.yomolight.mvp.login_register.login;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.ThirdLoginManager;
import com.garvevel.yomolight.mvp.login_register.bindphone.BindPhoneActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.PhoneResetPwdActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.PhoneUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity<PhoneLoginContract.View, PhoneLoginContract.Presenter> implements PhoneLoginContract.View {

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_login_phone)
    EditText et_phone;
    @BindView(R.id.et_login_pwd)
    EditText et_login_pwd;
    @BindView(R.id.iv_pwd_hide_show)
    ImageView iv_pwd_hide_show;
    @BindView(R.id.iv_delete_label)
    ImageView iv_delete_label;

    /**
     * Password visibility state; it starts false to match the masked field and flips on each tap
     * of the eye icon.
     */
    private boolean isPasswordshow = false;
    /**
     * Filled from the QQ authorisation response just before qqLogin is called.
     */
    private String openid,accessToken;
    /**
     * Created in init and shared by the QQ login call and onActivityResult, which must hand
     * Tencent the same listener.
     */
    private BaseUiListener mIUiListener;


    @Override
    public PhoneLoginContract.Presenter createPresenter() {
        return new PhoneLoginPresenter(this);
    }

    @Override
    protected void init() {
        // immersionBar comes from the base class; the title bar gets a top margin so it sits below
        // the status bar, and the status bar switches to dark text.
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("密码登录");

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows once the phone field holds at least one character;
                // INVISIBLE rather than GONE keeps the row's layout fixed.
                boolean res = (s.toString().length() >= 1);
                if (res) iv_delete_label.setVisibility(View.VISIBLE);
                else iv_delete_label.setVisibility(View.INVISIBLE);
            }
        });

        mIUiListener = new BaseUiListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    /**
     * All listed ids share onClick, which branches on the id of the clicked view.
     */
    @OnClick({R.id.ll_back,
            R.id.tv_yzm_login,
            R.id.iv_pwd_hide_show,
            R.id.iv_delete_label,
            R.id.tv_forgot_pwd,
            R.id.tv_btn_login,
            R.id.tv_to_email_login,
            R.id.iv_to_wechat_login,
            R.id.iv_to_qq_login
    })

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:

                finish();
                break;
            // The code-login link closes this screen, just as back does.
            case R.id.tv_yzm_login:
                finish();
                break;
            case R.id.iv_pwd_hide_show:
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it; the icon's selected state follows
                // isPasswordshow.
                if (!isPasswordshow) {
                    isPasswordshow = true;
                    iv_pwd_hide_show.setSelected(true);
                    et_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_login_pwd.setSelection(et_login_pwd.length());//将光标移至文字末尾

                } else {
                    isPasswordshow = false;
                    iv_pwd_hide_show.setSelected(false);
                    et_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_login_pwd.setSelection(et_login_pwd.length());//将光标移至文字末尾
                }

                break;
            case R.id.iv_delete_label:
                // Clearing the text fires afterTextChanged, which hides the clear icon again.
                et_phone.setText("");
                break;
            case R.id.tv_forgot_pwd:
                startActivity(new Intent(mContext, PhoneResetPwdActivity.class));
                break;
            case R.id.tv_btn_login:

                // Both values are trimmed, then checked in order: empty phone, a phone failing
                // isChinaPhoneLegal, empty password, and a password shorter than 6. The first
                // failure shows its toast and stops. For example, a valid number with password
                // 12345 has length 5 and is rejected.
                String phone = et_phone.getText().toString().trim();
                String password = et_login_pwd.getText().toString().trim();

                if (phone.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入手机号!");
                    return;
                } else if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                    ToastUtils.showToast(mContext, "手机号不合法!");
                    return;
                } else if (password.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入密码!");
                    return;
                } else if (password.length() < 6) {
                    ToastUtils.showToast(mContext, "密码小于6位!");
                    return;
                }

                // Type 1 selects the phone-number route of the shared login endpoint.
                getPresenter().login(1,phone, password);

                break;
            case R.id.tv_to_email_login:
                startActivity(new Intent(mContext, EmailLoginActivity.class));
                break;
            case R.id.iv_to_wechat_login:
                // Without the WeChat app installed the auth request cannot be handled, so the
                // click stops here.
                if (!ThirdLoginManager.getInstance().getApi().isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for access to user info, and WeChat returns the state value
                // along with the result.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_yomo";
                // This call only starts authorisation; the code arrives later through wechatEvent.
                ThirdLoginManager.getInstance().getApi().sendReq(req);
                break;
            case R.id.iv_to_qq_login:
                // Starts QQ authorisation with scope all; the outcome comes back through
                // onActivityResult to mIUiListener.
                ThirdLoginManager.getInstance().getmTencent().login(this, "all", mIUiListener);
                break;
        }
    }

    @Override
    public PhoneLoginContract.View createView() {
        return this;
    }

    @Override
    public void loginSuccess() {
        // Opens MainActivity, calls ActivityUtils.removeAll and finishes this screen, so it is not
        // left behind MainActivity.
        startActivity(new Intent(mContext, MainActivity.class));
        ActivityUtils.removeAll();
        finish();
        ToastUtils.showToast(mContext, "登录成功!");
    }

    @Override
    public void showQQSuccess(LoginInfo data) {
        // An account with a phone number goes straight to MainActivity; without one the user is
        // sent to BindPhoneActivity with the account id, and this screen stays open.
        if (data.getPhone() != null) {
            ToastUtils.showToast(mContext, "登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityUtils.removeAll();
            finish();
        } else
            startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId", data.getId()));

    }

    @Override
    public void showWechatSuccess(LoginInfo data) {
        if (data.getPhone() != null) {
            ToastUtils.showToast(mContext, "登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityUtils.removeAll();
            finish();
        } else
            startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId", data.getId()));

    }

    /**
     * Runs on the main thread because it calls the presenter, whose callbacks update this view;
     * the event carries the WeChat authorisation code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatEvent(LampEvent.WechatEvent msg) {
        String code = msg.getCode();
        LogUtils.d("-----code2--" + code);
        getPresenter().wechatLogin(code);
    }

    /**
     * Receives the QQ authorisation results that Tencent.onActivityResultData delivers.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null response is ignored with no message. Otherwise it is read as a JSONObject,
            // and a missing openid or access_token key throws JSONException, which is only
            // printed, so no login starts.
            if (null != response) {
                JSONObject jsonResponse = (JSONObject) response;
                try {
                    openid = jsonResponse.getString("openid");
                    accessToken = jsonResponse.getString("access_token");
                    if (openid != null && accessToken != null) {
                        getPresenter().qqLogin(openid,accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
           ToastUtils.showToast(mContext, "QQ授权失败!");
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(mContext, "QQ授权取消!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login authorization
        if (requestCode == 11101) {
            // Only QQ results are forwarded to Tencent, which then calls mIUiListener; the base
            // class still receives every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
