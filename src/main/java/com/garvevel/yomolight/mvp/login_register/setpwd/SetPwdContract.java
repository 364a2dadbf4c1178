/*
 * Defines the password screen's two roles: a View that is told the save succeeded, and a Presenter
 * base whose setPassword takes a phone number and a password.
 */
package com.garvevel.yomolight.mvp.login_register.setpwd;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface SetPwdContract extends IBaseView {

    interface View extends IBaseView {

        void showSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void setPassword(String phone, String pwd);
    }

}
