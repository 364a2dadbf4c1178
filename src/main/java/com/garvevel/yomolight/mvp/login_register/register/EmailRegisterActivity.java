/*
 * Email registration screen that also offers QQ and WeChat login and a jump to phone login. It
 * checks the email and password locally before asking the presenter to register. The agreement
 * text carries two tappable links that open a web view. QQ login goes through the SDK's login
 * call, whose result comes back via onActivityResult to BaseUiListener, which passes openid and
 * token to the presenter. WeChat login sends an auth request, and its code returns as an EventBus
 * event handled by wechatEvent. Both logins end in the show*Success callbacks, which open the main
 * screen or phone binding.
 */
package com.garvevel.yomolight.mvp.login_register.register;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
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
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.mvp.web.WebViewActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.EmailUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisterActivity extends BaseActivity<EmailRegisterContract.View, EmailRegisterContract.Presenter>
    implements EmailRegisterContract.View {

  LinearLayout ll_title_bar;
  TextView tv_right;
  TextView tv_title;
  TextView tv_register_desc;
  EditText et_email;
  EditText et_pwd;
  ImageView iv_delete_label;
  ImageView iv_pwd_hide_show;

  /**
   * Whether the password is shown as plain text. The eye icon flips it, and the icon's selected
   * state mirrors it.
   */
  private boolean isPasswordshow = false;
  /**
   * Credentials from the most recent completed QQ authorization.
   */
  private String accessToken;
  private String openid;
  /**
   * Created once in init and used both for the QQ login call and in onActivityResult, so the
   * result reaches the same handler.
   */
  private BaseUiListener mIUiListener;

  @Override
  public EmailRegisterContract.Presenter createPresenter() {
    return new EmailRegisterPresenter(this);
  }

  @Override
  public EmailRegisterContract.View createView() {
    return this;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_email_register;
  }

  @Override
  protected void init() {
    // Pushes the title bar below the status bar and switches the status bar to dark text.
    immersionBar.titleBarMarginTop(ll_title_bar);
    immersionBar.statusBarDarkFont(true).init();
    tv_title.setText("邮箱注册");
    tv_right.setText("登录");
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("温馨提示：确认注册代表您已阅读并同意");
    // Flags 1 and 2 pick which document each link opens in setClickableSpanContent.
    builder.append(setClickableSpanContent("《用户服务协议》", 1));
    builder.append("和");
    builder.append(setClickableSpanContent("《隐私保护指引》", 2));
    builder.append("。");
    tv_register_desc.setText(builder);
    //设置部分文字点击事件
    tv_register_desc.setMovementMethod(new LinkMovementMethod());
    setEmailInputListener();
    mIUiListener = new BaseUiListener();
  }

  //TextView部分字体点击
  public SpannableString setClickableSpanContent(String title, final int flag) {
    // The span covers the whole title. Flag 1 opens the service agreement, flag 2 the privacy
    // page, and any other flag makes the link do nothing.
    SpannableString spanString = new SpannableString(title);
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        switch (flag) {
          case 1:
            startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "服务协议").putExtra("url", "http://docs.example/statics/html/协议.html"));
            break;
          case 2:
            startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "隐私政策").putExtra("url", "http://docs.example/statics/html/隐私.html"));
            break;
          default:
            break;

        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Opaque blue link text without the default underline, applied after super sets the
        // standard link style.
        ds.setColor(0xff0081e5);
        ds.setUnderlineText(false);
      }
    };
    // With EXCLUSIVE_EXCLUSIVE, text appended right before or after the title does not become part
    // of the link.
    spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spanString;
  }

  private void setEmailInputListener() {
    et_email.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Despite its name, the flag tracks the email field. The clear icon shows when at least
        // one character is present. INVISIBLE keeps the icon's space in the layout when the field
        // is empty.
        boolean pwdState = editable.toString().length() >= 1;
        if (pwdState) {
          iv_delete_label.setVisibility(View.VISIBLE);
        } else {
          iv_delete_label.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_btn_email_register:
        // Both values are trimmed, so whitespace-only input counts as empty, and spaces around the
        // password are not sent.
        String email = et_email.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty email, empty password,
        // email format, then password length. A well-formed email with a 5-character password
        // fails only on the last check.
        if (email.isEmpty()) {
          ToastUtils.showToast(mContext, "请输入邮箱!");
          return;
        }
        if (pwd.isEmpty()) {
          ToastUtils.showToast(mContext, "请输入密码!");
          return;
        }
        if (!EmailUtils.isEmail(email)) {
          ToastUtils.showToast(mContext, "邮箱不合法!");
          return;
        }
        if (pwd.length() < 6) {
          ToastUtils.showToast(mContext, "密码长度小于6!");
          return;
        }
        getPresenter().setEmail(email, pwd);
        break;

      // Both the right-hand title label and the back control just close this screen.
      case R.id.tv_right:
      case R.id.ll_back:
        finish();
        break;
      case R.id.iv_delete_label:
        et_email.setText("");
        break;
      case R.id.iv_pwd_hide_show:
        // Changing the transformation method moves the cursor, so each branch puts it back at the
        // end of the text.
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
      case R.id.tv_to_phone_login:
        Intent intent = new Intent();
        intent.setClass(mContext, QuickLoginActivity.class);
        //注意本行的FLAG设置为清除之前的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        break;
      case R.id.iv_to_wechat_login:
        // No auth request is sent unless the WeChat app is installed.
        if (!ThirdLoginManager.getInstance().getApi().isWXAppInstalled()) {
          ToastUtils.showToast("您还未安装微信客户端");
          return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state string is returned with the authorization
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_yomo";
        ThirdLoginManager.getInstance().getApi().sendReq(req);
        break;
      case R.id.iv_to_qq_login:
        // The SDK returns its result through onActivityResult, which hands it to the same
        // mIUiListener.
        ThirdLoginManager.getInstance().getmTencent().login(EmailRegisterActivity.this, "all", mIUiListener);
        break;
      default:
        break;
    }
  }

  @Override
  public void showSuccess() {
    // Both registration outcomes close the screen. On success the user is told to activate the
    // account from the email.
    ToastUtils.showToast(mContext, "邮箱注册成功,请前往邮箱激活!");
    finish();
  }

  @Override
  public void showFail() {
    ToastUtils.showToast(mContext, "邮箱注册失败!");
    finish();
  }

  @Override
  public void showQQSuccess(LoginInfo loginInfo) {
    // A non-null phone opens the main screen, calls ActivityUtils.removeAll and closes this one.
    // Without a phone, BindPhoneActivity opens with the user id and this screen stays on the
    // stack.
    if (loginInfo.getPhone() != null) {
      ToastUtils.showToast(mContext, "登录成功!");
      startActivity(new Intent(mContext, MainActivity.class));
      ActivityUtils.removeAll();
      finish();
    } else {
      startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId", loginInfo.getId()));
    }
  }

  @Override
  public void showWechatSuccess(LoginInfo loginInfo) {
    // Same branching as showQQSuccess, based on whether the account has a phone.
    if (loginInfo.getPhone() != null) {
      ToastUtils.showToast(mContext, "登录成功!");
      startActivity(new Intent(mContext, MainActivity.class));
      ActivityUtils.removeAll();
      finish();
    } else {
      startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("userId", loginInfo.getId()));
    }
  }

  //监听代码
  private class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
      // The response is cast to JSONObject. A missing key throws JSONException, which is printed,
      // and no login request is made.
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
    public void onError(UiError uiError) {
      ToastUtils.showToast(mContext, "QQ授权失败!");
    }

    @Override
    public void onCancel() {
      ToastUtils.showToast(mContext, "QQ授权取消!");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void wechatEvent(LampEvent.WechatEvent wechatEvent) {
    String code = wechatEvent.getCode();
    LogUtils.d("-----code2--" + code);
    getPresenter().wechatLogin(code);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // request code of the QQ login
    if (requestCode == 11101) {
      // Only the QQ request code is forwarded to the SDK, which parses the result and calls
      // mIUiListener. All results still reach super.
      Tencent.onActivityResultData(requestCode, resultCode, intent, mIUiListener);
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }


}
