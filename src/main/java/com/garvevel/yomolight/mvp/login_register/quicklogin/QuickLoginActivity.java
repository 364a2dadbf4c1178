/*
 * Runs the quick-login screen. A phone number plus a code requested through tv_send_yzm logs in or
 * registers through the presenter, and the screen links to password login, email login, and QQ and
 * WeChat authorization. init registers with EventBus and builds the agreement notice with two
 * clickable spans; onDestroy cancels the resend timer and unregisters. QQ results return through
 * onActivityResult to BaseUiListener, which hands openid and token to the presenter, while the
 * WeChat code arrives as a LampEvent.WechatEvent. Presenter results come back through
 * getYZMSuccess, loginSuccess and the two third-party callbacks, which open password setup, phone
 * binding or MainActivity.
 */
package com.garvevel.yomolight.mvp.login_register.quicklogin;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.connect.common.Constants;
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
import com.garvevel.yomolight.mvp.login_register.login.EmailLoginActivity;
import com.garvevel.yomolight.mvp.login_register.login.PhoneLoginActivity;
import com.garvevel.yomolight.mvp.login_register.setpwd.SetPwdActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.mvp.web.WebViewActivity;
import com.garvevel.yomolight.permission.PermissionEnum;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.CountDownTimerUtils;
import com.garvevel.yomolight.utils.PhoneUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginActivity extends BaseActivity<QuickLoginContract.View, QuickLoginContract.Presenter>implements QuickLoginContract.View{

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_login_phone)
    EditText et_phone;
    @BindView(R.id.iv_delete_label)
    ImageView iv_delete_label;
    @BindView(R.id.et_login_yzm)
    EditText et_login_yzm;
    @BindView(R.id.tv_send_yzm)
    TextView tv_send_yzm;
    @BindView(R.id.tv_login_desc)
    TextView tv_login_desc;
    /**
     * Created once in init and shared by the QQ login call and onActivityResult, so both report to
     * the same handler.
     */
    private BaseUiListener mIUiListener;
    /**
     * Stays null until a code has been sent successfully.
     */
    private CountDownTimerUtils timerUtils;

    /**
     * Filled from the QQ authorization response just before it is passed to the presenter.
     */
    private String openid;
    private String accessToken;

    @Override
    public QuickLoginContract.Presenter createPresenter() {
        return new QuickLoginPresenter(this);
    }

    @Override
    public QuickLoginContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_login;
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; the activity has to be registered to receive
        // the WeChat code event.
        EventBus.getDefault().register(this);
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("快捷登录");
        // The two span calls add links with state 1 and 2, which the span's onClick maps to the
        // service agreement page and the privacy page.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("温馨提示：未注册的手机号点击“登录/注册”按钮会自动注册,且代表您已阅读并同意");
        spannableStringBuilder.append(setClickableSpanContent("《用户服务协议》",1));
        spannableStringBuilder.append("和");
        spannableStringBuilder.append(setClickableSpanContent("《隐私保护指引》",2));
        spannableStringBuilder.append("。");
        tv_login_desc.setText(spannableStringBuilder);
        // Without a LinkMovementMethod, the TextView would not pass taps to the ClickableSpans, so
        // the links would not respond.
        tv_login_desc.setMovementMethod(new LinkMovementMethod());

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any character, even a space, shows the delete icon; an empty field hides it with
                // INVISIBLE, which keeps its layout space.
                boolean isPhoneEmpty = editable.toString().length() < 1;
                if (!isPhoneEmpty) {
                    iv_delete_label.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_label.setVisibility(View.INVISIBLE);
                }
            }
        });

        mIUiListener = new BaseUiListener();
    }

    /**
     * Wraps content in a span over its whole length; state selects which WebViewActivity page a
     * tap opens, and any value other than 1 or 2 makes the tap do nothing.
     */
    public SpannableString setClickableSpanContent(String content, final int state) {
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            //需要写点击连接的事件
            @Override
            public void onClick(View view) {
                switch (state) {
                    case 1:
                        //用户协议
                        startActivity(new Intent(mContext, WebViewActivity.class)
                                .putExtra("title", "服务协议")
                                .putExtra("url", "http://docs.example/statics/html/协议.html"));
                        break;
                    case 2:
                        //隐私保护指引
                        startActivity(new Intent(mContext, WebViewActivity.class)
                                .putExtra("title", "隐私政策")
                                .putExtra("url", "http://docs.example/statics/html/隐私.html"));
                        break;
                }
            }

            //需要指定对应的颜色显示
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first; the color is then overridden to
                // RGB (0, 129, 229) and the underline removed.
                super.updateDrawState(ds);
                int color = Color.rgb(0, 129, 229);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text appended around the span by the builder outside the link.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @OnClick({R.id.iv_delete_label,R.id.tv_pwd_login,R.id.tv_send_yzm,R.id.tv_btn_login_register,R.id.tv_to_email_login,
            R.id.iv_to_wechat_login,R.id.iv_to_qq_login})
    public void onClick(View view) {
        // All seven ids listed in OnClick arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.iv_delete_label:
                et_phone.setText("");
                break;
            case R.id.tv_pwd_login:
                startActivity(new Intent(mContext,PhoneLoginActivity.class));
                break;
            case R.id.tv_to_email_login:
                startActivity(new Intent(mContext, EmailLoginActivity.class));
                break;
            case R.id.tv_send_yzm:
                // The checks run in order (empty, then the China phone format), and each returns
                // after a toast, so only a valid number reaches getYZM, with 1 as its second
                // argument.
                String phone = et_phone.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtils.showToast(mContext,"请输入手机号");
                    return;
                }
                if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                    ToastUtils.showToast(mContext,"手机号不合法");
                    return;
                }
                getPresenter().getYZM(phone,1);
                break;
            case R.id.tv_btn_login_register:
                String phone1 = et_phone.getText().toString().trim();
                String yzm = et_login_yzm.getText().toString().trim();
                if (phone1.isEmpty()) {
                    ToastUtils.showToast(mContext,"请输入手机号");
                    return;
                }
                // The code is checked before the phone format, so entering "123" with no code
                // shows the code prompt rather than the invalid-number toast.
                if (yzm.isEmpty()) {
                    ToastUtils.showToast(mContext,"请获取验证码");
                    return;
                }
                if (!PhoneUtils.isChinaPhoneLegal(phone1)) {
                    ToastUtils.showToast(mContext,"手机号不合法");
                    return;
                }
                getPresenter().quickLogin(phone1,yzm);
                break;
            case R.id.iv_to_wechat_login:
                // Without the WeChat client, no authorization request is sent; otherwise the
                // resulting code comes back later as a WechatEvent.
                if (!ThirdLoginManager.getInstance().getApi().isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                req.scope = "snsapi_userinfo";
                //授权请求后原样带回的状态值
                req.state = "wechat_sdk_yomo";
                //向微信发送请求
                ThirdLoginManager.getInstance().getApi().sendReq(req);
                break;
            case R.id.iv_to_qq_login:
                // The QQ result is delivered through onActivityResult, which forwards it to
                // mIUiListener.
                ThirdLoginManager.getInstance().getmTencent().login(this, "all", mIUiListener);
                break;
        }
    }

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response is ignored; a missing key throws JSONException, which is printed,
            // and then no QQ login is started.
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

    @Override
    public void getYZMSuccess() {
        ToastUtils.showToast(mContext,"发送成功!");
        // Each successful send builds a new countdown on tv_send_yzm: 60000 ms ticking every 1000
        // ms, which gives 60 ticks.
        timerUtils = new CountDownTimerUtils(this, tv_send_yzm, 60000, 1000);
        timerUtils.start();
    }

    @Override
    public void loginSuccess(boolean needSetPwd) {
        // With needSetPwd, SetPwdActivity gets the trimmed phone and this screen stays open;
        // otherwise it opens MainActivity and finishes.
        if (needSetPwd) {
            startActivity(new Intent(mContext,SetPwdActivity.class).putExtra("phone",et_phone.getText().toString().trim()));
        }else {
            ToastUtils.showToast(mContext,"登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    @Override
    public void showQQSuccess(LoginInfo object) {
        // A null phone on the returned account opens BindPhoneActivity with the account id and
        // keeps this screen; otherwise ActivityUtils.removeAll runs before finish.
        if (object.getPhone()==null){
            startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId",object.getId()));
        }else {
            ToastUtils.showToast(mContext, "登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityUtils.removeAll();
            finish();
        }
    }
    @Override
    public void showWechatSuccess(LoginInfo object) {
        if (object.getPhone()==null){
            startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId",object.getId()));
        }else {
            ToastUtils.showToast(mContext, "登录成功!");
            startActivity(new Intent(mContext, MainActivity.class));
            ActivityUtils.removeAll();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatEvent(LampEvent.WechatEvent event) {
        String code = event.getCode();
        LogUtils.d("-----code2 received--");
        getPresenter().wechatLogin(code);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ login request code goes to the Tencent SDK; super still sees every result.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check repeats on every onStart, so it runs again each time the screen becomes
        // visible.
        checkPermisstion(PermissionEnum.BLUE_TOOTH,PermissionEnum.WRITE_EXTERNAL_STORAGE
                ,PermissionEnum.ACCESS_COARSE_LOCATION,PermissionEnum.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was sent during this screen's life.
        if (timerUtils != null) {
            timerUtils.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
