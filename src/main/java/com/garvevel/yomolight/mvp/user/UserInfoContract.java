/*
 * Pairs the account screen with its presenter. The presenter sends a nickname change for a user
 * id, and the view receives the server's updated LoginInfo.
 */
package com.garvevel.yomolight.mvp.user;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;
import com.garvevel.yomolight.bean.LoginInfo;

public interface UserInfoContract {
    interface View extends IBaseView {
        public void showResetNickSuccess(LoginInfo info);
    }

    abstract class Presenter extends BasePresenter<UserInfoContract.View> {
        public abstract void setNickName(String userId, final String nickName);
    }
}
