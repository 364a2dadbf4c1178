/*
 * Declares the contract between the email login screen and its presenter: the presenter runs
 * account, QQ and WeChat logins, and the view gets one success callback per route, with the
 * returned LoginInfo for the third-party routes.
 */
package com.garvevel.yomolight.mvp.login_register.login;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.LoginInfo;

public interface EmailLoginContract extends IBaseView {
    interface View extends IBaseView {

        //登录成功回调
        void loginSuccess();
        void showQQSuccess(LoginInfo data);
        void showWechatSuccess(LoginInfo data);

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void login(int type,String username, String password);
        public abstract void qqLogin(String openId,String token);
        public abstract void wechatLogin(String code);

    }
}
