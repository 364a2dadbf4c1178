/*
 * Defines the phone-login MVP pair: the presenter accepts a typed phone and password, a QQ openid
 * and token, or a WeChat code, and reports back through the view's three success callbacks.
 */
package com.garvevel.yomolight.mvp.login_register.login;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.LoginInfo;

public interface PhoneLoginContract extends IBaseView {


    interface View extends IBaseView {

        void loginSuccess();

        void showWechatSuccess(LoginInfo info);

        void showQQSuccess(LoginInfo info);

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void login(int type,String phone, String pwd);

        public abstract void qqLogin(String openid, String token);

        public abstract void wechatLogin(String code);
    }
}
