/*
 * Pairs the password-reset view's single success callback with the presenter action that sends the
 * email, new password and confirmation.
 */
package com.garvevel.yomolight.mvp.login_register.resetpwd;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface EmailResetPwdContract extends IBaseView {

    interface View extends IBaseView {
        void resetSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void resetPassword(String email, String newPwd,String confirmPwd);
    }

}
