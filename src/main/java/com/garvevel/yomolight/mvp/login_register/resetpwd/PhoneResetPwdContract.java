/*
 * Pairs the reset screen's three result callbacks with the presenter's two requests: a yzm code
 * for a phone number, and a password reset that carries that code.
 */
package com.garvevel.yomolight.mvp.login_register.resetpwd;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface PhoneResetPwdContract extends IBaseView {
    interface View extends IBaseView {
        void getYZMSuccess();
        void getYZMFail();
        void resetSuccess();
    }

    public abstract class Presenter extends BasePresenter<View> {
        public abstract void getYZM(String phone);
        public abstract void resetPassword(String phone,String password,String confirmPassword,String captcha);
    }
}
