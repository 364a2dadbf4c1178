/*
 * Defines the nickname screen's two roles: a View that can only be told the save succeeded, and a
 * Presenter base whose setNickName takes a user id and the new name.
 */
package com.garvevel.yomolight.mvp.login_register.setnickname;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface SetNickContract extends IBaseView {

    interface View extends IBaseView {

        void showSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void setNickName(String userID,String nickName);
    }

}
