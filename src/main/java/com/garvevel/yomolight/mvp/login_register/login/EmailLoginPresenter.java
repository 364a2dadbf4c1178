/*
 * Presenter for the email screen that sends its three kinds of login request and stores the
 * resulting session. Each method calls the same HttpManager login endpoint with a different mix of
 * arguments, retries failures, binds the stream to the view's lifecycle and switches schedulers
 * before reading the response code. On code 0 it saves the token and user info to UserManager,
 * tagged with the route, and marks the user as logged in. Any other code, or a stream error, shows
 * a toast instead.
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

public class EmailLoginPresenter extends EmailLoginContract.Presenter{

    /**
     * Context handed to RequestCallback and used for every toast; it is kept for the presenter's
     * lifetime.
     */
    private Context context;

    public EmailLoginPresenter(Context context){
        this.context = context;
    }

    @Override
    public void login(int loginType, String account, String password) {
        // The six arguments are positional: type, account, password, then three slots that only
        // the WeChat and QQ routes fill, so they stay null here and the type comes from the
        // caller; retryWhen sits before the lifecycle and scheduler transforms, so each retry
        // subscribes to the request again.
        HttpManager.getCommonApi().login(loginType,account,password,null,null,null)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> data) {
                        super.onNext(data);
                        // A return code of 0 means success; for any other code the server's
                        // description text is shown as it is.
                        if (data.getReturnCode() == 0) {
                            // The session is saved before loginSuccess runs, so the next screen
                            // can read the token and user info; the last argument tags the account
                            // source as email.
                            UserManager.saveToken(data.getResult().getToken());
                            UserManager.saveUserInfo(data.getResult().getId(),data.getResult().getAvatar(),data.getResult().getName(),"email");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                            getView().loginSuccess();
                        }else ToastUtils.showToast(EmailLoginPresenter.this.context,data.getDescription());

                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError lets RxErrorHandler handle the failure first, and the
                        // generic toast is shown in addition.
                        super.onError(t);
                        ToastUtils.showToast(EmailLoginPresenter.this.context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void qqLogin(String openId, String token) {
        // Type 2 puts the QQ openId and access token in the last two slots; account, password and
        // code stay null.
        HttpManager.getCommonApi().login(2,null,null,null,openId,token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> data) {
                        super.onNext(data);
                        if (data.getReturnCode() == 0) {
                            // Unlike the email route, the view hears of success before UserManager
                            // is updated, so any code it runs at once still sees the earlier
                            // session state.
                            getView().showQQSuccess(data.getResult());
                            UserManager.saveToken(data.getResult().getToken());
                            UserManager.saveUserInfo(data.getResult().getId(),data.getResult().getAvatar(),data.getResult().getName(),"qq");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                        }else ToastUtils.showToast(EmailLoginPresenter.this.context,data.getDescription());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(EmailLoginPresenter.this.context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void wechatLogin(String code) {
        // Type 3 passes only the WeChat authorisation code, in the fourth slot.
        HttpManager.getCommonApi().login(3,null,null,code,null,null)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> data) {
                        super.onNext(data);
                        if (data.getReturnCode() == 0) {
                            getView().showWechatSuccess(data.getResult());
                            UserManager.saveToken(data.getResult().getToken());
                            // The source tag is wx here, qq for QQ and email for the account
                            // route.
                            UserManager.saveUserInfo(data.getResult().getId(),data.getResult().getAvatar(),data.getResult().getName(),"wx");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                        }else ToastUtils.showToast(EmailLoginPresenter.this.context,data.getDescription());

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(EmailLoginPresenter.this.context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
