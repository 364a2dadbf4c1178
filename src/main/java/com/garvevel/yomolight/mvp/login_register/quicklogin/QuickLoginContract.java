/*
 * Pairs the quick-login screen with its presenter. The presenter requests verification codes and
 * runs phone, QQ and WeChat logins, then reports each outcome back through the View callbacks.
 */
package com.garvevel.yomolight.mvp.login_register.quicklogin;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.LoginInfo;

public interface QuickLoginContract extends IBaseView {


  interface View extends IBaseView {

    void getYZMSuccess();

    /**
     * The presenter passes true when a successful reply carries no account data, and false after
     * it has stored the returned account.
     */
    void loginSuccess(boolean isNewUser);

    void showQQSuccess(LoginInfo loginInfo);

    void showWechatSuccess(LoginInfo loginInfo);

  }

  abstract class Presenter extends BasePresenter<QuickLoginContract.View> {

    public abstract void getYZM(String phone, int type);

    public abstract void quickLogin(String phone, String code);

    public abstract void qqLogin(String openid, String access_token);

    public abstract void wechatLogin(String code);

  }

}
