/*
 * Sends an email password-reset request and reports the outcome to the view. The request is
 * retried with RetryWithDelay, bound to the view's lifecycle and run on the configured schedulers.
 * A zero return code calls resetSuccess, any other code toasts the server's description, and a
 * failure toasts a generic network or server error.
 */
package com.garvevel.yomolight.mvp.login_register.resetpwd;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class EmailResetPwdPresenter extends EmailResetPwdContract.Presenter{

    private Context context;
    public EmailResetPwdPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void resetPassword(String email, String newPwd,String confirmPwd) {
        HttpManager.getCommonApi()
                .resetEmailNewPwd(email,newPwd,confirmPwd)
                .retryWhen(new RetryWithDelay(3,2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse>(context, RxErrorHandler.getInstance()){
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // A nonzero code leaves the screen open with no view callback, so the user
                        // can correct the input and try again.
                        if (response.getReturnCode()==0){
                            getView().resetSuccess();
                        }else {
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
