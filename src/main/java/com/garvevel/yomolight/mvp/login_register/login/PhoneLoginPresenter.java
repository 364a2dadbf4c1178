/*
 * Sends the three login variants to the common API and, on a zero return code, stores the token,
 * user info and login flags in UserManager and notifies the view. Each request is retried through
 * RetryWithDelay, bound to the view's lifecycle by RxLifeUtils and switched by its scheduler
 * transformer. It is then handled by a RequestCallback that toasts the server's description on a
 * nonzero code, or a fixed message on error. The constructor's Context is used only for these
 * callbacks and toasts.
 */
package com.garvevel.yomolight.mvp.login_register.login;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import me.jessyan.autosize.utils.LogUtils;

public class PhoneLoginPresenter extends PhoneLoginContract.Presenter {
    /**
     * Passed to every RequestCallback and used for each toast this presenter shows.
     */
    private Context context;

    public PhoneLoginPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void login(int type,String phone, String pwd) {
        // Password login fills type, phone and password and passes null for the remaining three
        // slots; qqLogin and wechatLogin fill those slots instead.
        HttpManager.getCommonApi()
                .login(type,phone, pwd,null,null,null)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> pwdBaseResponse) {
                        super.onNext(pwdBaseResponse);
                        // Zero is the only success code; any other value shows the server's
                        // description and leaves the stored login state untouched.
                        if (pwdBaseResponse.getReturnCode() == 0) {
                            String token = pwdBaseResponse.getResult().getToken();
                            LogUtils.d("-----token received-----");
                            UserManager.saveToken(token);
                            // The last argument tags the stored account with its source: "phone"
                            // here, "qq" and "wx" in the other two methods.
                            UserManager.saveUserInfo(pwdBaseResponse.getResult().getId(),
                                    pwdBaseResponse.getResult().getAvatar(),pwdBaseResponse.getResult().getName(),"phone");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                            // The view is notified only after the token, user info and both flags
                            // are saved.
                            PhoneLoginPresenter.this.getView().loginSuccess();
                        } else {
                            ToastUtils.showToast(PhoneLoginPresenter.this.context, pwdBaseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The fixed message is shown after RequestCallback's own error handling in
                        // super.onError.
                        ToastUtils.showToast(PhoneLoginPresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });

    }

    @Override
    public void qqLogin(String openid, String token) {
        // Type 2 carries openid and token in the last two slots; wechatLogin uses type 3 with the
        // code in the fourth slot.
        HttpManager.getCommonApi().login(2,null,null,null,openid,token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> loginInfoBaseResponse) {
                        super.onNext(loginInfoBaseResponse);
                        if (loginInfoBaseResponse.getReturnCode() == 0) {
                            // Here the view is notified first, and the stores run once
                            // showQQSuccess returns; wechatLogin keeps the same order.
                            PhoneLoginPresenter.this.getView().showQQSuccess(loginInfoBaseResponse.getResult());
                            UserManager.saveToken(loginInfoBaseResponse.getResult().getToken());
                            UserManager.saveUserInfo(loginInfoBaseResponse.getResult().getId(),
                                    loginInfoBaseResponse.getResult().getAvatar(),loginInfoBaseResponse.getResult().getName(),"qq");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                        } else {
                            ToastUtils.showToast(PhoneLoginPresenter.this.context, loginInfoBaseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(PhoneLoginPresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void wechatLogin(String code) {
        HttpManager.getCommonApi().login(3,null,null,code,null,null)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> loginInfoBaseResponse) {
                        super.onNext(loginInfoBaseResponse);
                        if (loginInfoBaseResponse.getReturnCode() == 0) {
                            PhoneLoginPresenter.this.getView().showWechatSuccess(loginInfoBaseResponse.getResult());
                            UserManager.saveToken(loginInfoBaseResponse.getResult().getToken());
                            UserManager.saveUserInfo(loginInfoBaseResponse.getResult().getId(),
                                    loginInfoBaseResponse.getResult().getAvatar(),loginInfoBaseResponse.getResult().getName(),"wx");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                        } else {
                            ToastUtils.showToast(PhoneLoginPresenter.this.context, loginInfoBaseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(PhoneLoginPresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
