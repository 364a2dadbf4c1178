/*
 * Pairs the bind-phone screen's two view callbacks with the presenter's two request methods.
 * BindPhoneActivity implements View, and BindPhonePresenter extends Presenter, which is typed to
 * that View.
 */
package com.garvevel.yomolight.mvp.login_register.bindphone;

import com.garvevel.yomolight.base.BasePresenter;
import com.garvevel.yomolight.base.IBaseView;

public interface BindPhoneContract extends IBaseView {

    //对应于Activity的View接口
    interface View extends IBaseView {
        void getYZMSuccess();//获取验证码成功回调
        void showSuccess();//绑定成功回调
    }

    //对应于Presenter的抽象类
    abstract class Presenter extends BasePresenter<BindPhoneContract.View>{
        public abstract void getYZM(String phone, int type);//获取验证码
        public abstract void bindPhone(String userId, String phone, String yzm);//绑定手机号
    }
}
