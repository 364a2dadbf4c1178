/*
 * Signs a user in with email and password, or through WeChat or QQ authorization, and routes the
 * result to the main screen or to phone binding. onClick validates the form and hands requests to
 * the presenter. The WeChat code comes back as a WechatEvent delivered on the main thread, and the
 * QQ result reaches BaseUiListener through onActivityResult. The presenter answers with
 * loginSuccess, showQQSuccess or showWechatSuccess. The two third-party answers open
 * BindPhoneActivity with the account id when the returned LoginInfo has no phone, and MainActivity
 * otherwise.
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
import com.garvevel.yomolight.mvp.login_register.register.EmailRegisterActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.EmailResetPwdActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.EmailUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginActivity extends BaseActivity<EmailLoginContract.View, EmailLoginContract.Presenter> implements EmailLoginContract.View {
    /**
     * Package-private so the view binding in this same package can assign these widgets.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    TextView tv_right;
    EditText et_email;
    ImageView iv_delete_label;
    EditText et_login_pwd;
    ImageView iv_pwd_hide_show;

    /**
     * True while the password is shown as plain text; each tap on iv_pwd_hide_show flips it
     * together with the icon's selected state.
     */
    private boolean isPasswordshow = false;

    private String openid;//QQ用户唯一识别标示
    private String accessToken;//访问接口的凭证

    /**
     * One instance receives both the callbacks of the QQ login call and the results forwarded from
     * onActivityResult.
     */
    private BaseUiListener mIUiListener;

    @Override
    public EmailLoginContract.Presenter createPresenter() {
        return new EmailLoginPresenter(this);
    }

    @Override
    public EmailLoginContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_login;
    }

    @Override
    protected void init() {
        //状态栏沉浸
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("邮箱登录");
        tv_right.setText("注册");

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                // Any text shows the clear icon, so length 1 gives VISIBLE. Clearing back to
                // length 0 uses INVISIBLE, which keeps the icon's space in the layout.
                boolean show = length < 1 ? false : true;
                if (show) {
                    iv_delete_label.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_label.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Must exist before the QQ icon is tapped, since both the login call and onActivityResult
        // pass this field.
        mIUiListener = new BaseUiListener();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.iv_delete_label://清空输入
                et_email.setText("");
                break;
            case R.id.iv_pwd_hide_show://密码显示/隐藏
                if (isPasswordshow) {//显示状态
                    isPasswordshow = false;
                    iv_pwd_hide_show.setSelected(false);
                    et_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Swapping the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    et_login_pwd.setSelection(et_login_pwd.length());
                } else {//隐藏状态
                    isPasswordshow = true;
                    iv_pwd_hide_show.setSelected(true);
                    et_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_login_pwd.setSelection(et_login_pwd.length());
                }
                break;
            case R.id.tv_right://跳转到邮箱注册界面
                startActivity(new Intent(mContext, EmailRegisterActivity.class));
                break;
            case R.id.tv_to_phone_login://跳转到手机登录界面
                // Only closes this screen, returning to the activity beneath it in the back stack.
                finish();
                break;
            case R.id.tv_forgot_pwd://跳转到邮箱忘记密码界面
                startActivity(new Intent(mContext, EmailResetPwdActivity.class));
                break;
            case R.id.iv_to_wechat_login://微信登录
                // Without the WeChat app installed, the request is never sent and only a toast
                // appears.
                if (!ThirdLoginManager.getInstance().getApi().isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    //授权获取UserInfo
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_yomo";
                    // The authorization code is not returned to this call; it comes back later as
                    // a WechatEvent handled by wechatEvent.
                    ThirdLoginManager.getInstance().getApi().sendReq(req);
                }
                break;
            case R.id.iv_to_qq_login://QQ登录
                ThirdLoginManager.getInstance().getmTencent().login(this, "all", mIUiListener);//会回调onActivityResult方法和BaseUiListener
                break;
            case R.id.tv_btn_login://登录
                String email = et_email.getText().toString().trim();
                String password = et_login_pwd.getText().toString().trim();
                // Checks stop at the first failure and work on trimmed text. For example, a
                // password typed as " 12345 " trims to 5 characters and gets the short-password
                // toast even though 7 characters were typed.
                if (email.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入邮箱!");
                } else if (!EmailUtils.isEmail(email)) {
                    ToastUtils.showToast(mContext, "邮箱不合法!");
                } else if (password.isEmpty()) {
                    ToastUtils.showToast(mContext, "请输入密码!");
                } else if (password.length() < 6) {
                    ToastUtils.showToast(mContext, "密码小于6位!");
                } else {
                    getPresenter().login(5, email, password);
                }
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // Opens MainActivity, then calls ActivityUtils.removeAll and finishes this screen; the
        // same three steps follow a third-party login that already has a phone.
        startActivity(new Intent(mContext, MainActivity.class));
        ActivityUtils.removeAll();
        finish();
        ToastUtils.showToast(mContext, "登录成功!");
    }

    @Override
    public void showQQSuccess(LoginInfo loginInfo) {
        // Only a null phone counts as unbound. The id is sent under the "userId" key that
        // BindPhoneActivity reads, and this screen stays open beneath it.
        if (loginInfo.getPhone() != null) {
            ToastUtils.showToast(mContext, "登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityUtils.removeAll();
            finish();
        } else {//跳转到绑定手机界面
            startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId", loginInfo.getId()));
        }
    }

    @Override
    public void showWechatSuccess(LoginInfo loginInfo) {
        // Routes exactly as showQQSuccess does, using the WeChat login's LoginInfo.
        if (loginInfo.getPhone() != null) {
            ToastUtils.showToast(mContext, "登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityUtils.removeAll();
            finish();
        } else {//跳转到绑定手机界面
            startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId", loginInfo.getId()));
        }
    }

    //用来监听微信授权返回的code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatEvent(LampEvent.WechatEvent wechatEvent) {
        // The code is passed to the presenter as received, with no empty check.
        String code = wechatEvent.getCode();
        LogUtils.d("-----code2--" + code);
        //用code发起微信登录请求
        getPresenter().wechatLogin(code);
    }

    /**
     * qq登录回调结果
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response is ignored. getString throws JSONException when a key is absent,
            // which lands in the catch, so no qqLogin request is made and no toast is shown.
            if (null != response) {
                JSONObject jsonResponse = (JSONObject) response;
                try {
                    openid = jsonResponse.getString("openid");
                    accessToken = jsonResponse.getString("access_token");
                    if (openid != null && accessToken != null) {
                        getPresenter().qqLogin(openid, accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast(mContext, "QQ授权失败!");
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast(mContext, "QQ授权取消!");
        }
    }

    /**
     * 在调用Login的Activity或者Fragment中重写回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ登录的请求码
        if (requestCode == 11101) {
            // Only results with the request code checked above reach mIUiListener, while
            // super.onActivityResult still runs for every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
