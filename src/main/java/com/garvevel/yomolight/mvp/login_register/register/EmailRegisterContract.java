/*
 * Pairs the email registration screen's view callbacks with the presenter actions that trigger
 * them. Those actions are email registration and QQ or WeChat login, and each reports back through
 * the View methods.
 */
package com.garvevel.yomolight.mvp.login_register.register;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.LoginInfo;

public interface EmailRegisterContract extends IBaseView {

    interface View extends IBaseView {
        void showSuccess();

        void showFail();

        void showQQSuccess(LoginInfo loginInfo);

        void showWechatSuccess(LoginInfo loginInfo);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void setEmail(String email, String pwd);

        public abstract void wechatLogin(String code);

        public abstract void qqLogin(String qqOpendId, String qq_access_token);
    }

}
