/*
 * Sends email registration and QQ or WeChat login requests through the common API and turns each
 * response into a callback on the registration view. Every request follows the same chain: it is
 * retried with RetryWithDelay, tied to the view's lifecycle, moved onto the configured schedulers,
 * and consumed by a RequestCallback. Any error shows a generic toast. A successful social login
 * also saves the token and user info in UserManager and marks the user as logged in.
 */
package com.garvevel.yomolight.mvp.login_register.register;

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

public class EmailRegisterPresenter extends EmailRegisterContract.Presenter{

    /**
     * Passed to every RequestCallback and used for every toast this presenter shows.
     */
    private Context context;
    public EmailRegisterPresenter(Context context){
        this.context = context;
    }
    @Override
    public void setEmail(String email, String pwd) {
        // The chain is subscribed here, so the request starts as soon as this method is called.
        // The result arrives in onNext or onError below.
        HttpManager.getCommonApi()
                .setEmail(email,pwd)
                .retryWhen(new RetryWithDelay(3,2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context,RxErrorHandler.getInstance()){
                    @Override
                    public void onNext(BaseResponse<LoginInfo> response) {
                        // The base callback's onNext runs before any branching here.
                        super.onNext(response);
                        // Success needs both a zero return code and a zero status in the result.
                        // Code 0 with status 1 calls showFail with no toast, while a nonzero code
                        // calls showFail and also toasts the server's description.
                        if (response.getReturnCode()==0){
                            if (response.getResult().getStatus()==0){
                                getView().showSuccess();
                            }else {
                                getView().showFail();
                            }
                        }else {
                            getView().showFail();
                            ToastUtils.showToast(context,response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, a fixed toast tells the user the network
                        // or server failed and to try later, whatever the exception type.
                        super.onError(e);
                        ToastUtils.showToast(context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void qqLogin(String qqOpendId, String qq_access_token) {
        // Calls login with 2 as the first argument and only the QQ open ID and access token
        // filled. The other three arguments are null.
        HttpManager.getCommonApi()
                .login(2,null,null,null,qqOpendId,qq_access_token)
                .retryWhen(new RetryWithDelay(3,2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context,RxErrorHandler.getInstance()){
                    @Override
                    public void onNext(BaseResponse<LoginInfo> response) {
                        super.onNext(response);
                        if (response.getReturnCode() == 0) {
                            // The view is notified before the token and user info are saved, so
                            // anything showQQSuccess does right away still sees the earlier stored
                            // state.
                            getView().showQQSuccess(response.getResult());
                            // 保存 token
                            UserManager.saveToken(response.getResult().getToken());
                            // 保存用户信息
                            UserManager.saveUserInfo(response.getResult().getId(),response.getResult().getAvatar(),response.getResult().getName(), "qq");
                            // 将用户标记为登录
                            UserManager.setisLogin(true);
                            // After marking the user as logged in, the not-sync flag is also set
                            // to true, the same as on the WeChat path.
                            UserManager.setNotSync(true);
                        } else {
                            // A nonzero return code only toasts the server's description. No view
                            // callback is made, so the view is left as it was.
                            ToastUtils.showToast(context,response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void wechatLogin(String code) {
        // Same flow as qqLogin, except 3 is the first argument, only the WeChat code is filled,
        // and the user info is stored with "wx" instead of "qq".
        HttpManager.getCommonApi()
                .login(3,null,null,code,null,null)
                .retryWhen(new RetryWithDelay(3,2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context,RxErrorHandler.getInstance()){
                    @Override
                    public void onNext(BaseResponse<LoginInfo> response) {
                        super.onNext(response);
                        if (response.getReturnCode() == 0) {
                            getView().showWechatSuccess(response.getResult());
                            // 保存 token
                            UserManager.saveToken(response.getResult().getToken());
                            // 保存用户信息
                            UserManager.saveUserInfo(response.getResult().getId(),response.getResult().getAvatar(),response.getResult().getName(), "wx");
                            // 将用户标记为登录
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                        } else {
                            ToastUtils.showToast(context,response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
