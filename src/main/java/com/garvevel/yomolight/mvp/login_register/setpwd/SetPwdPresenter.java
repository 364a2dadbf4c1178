/*
 * Saves the new password and, on success, stores the session the server returns. setPassword
 * builds an Rx chain from HttpManager's common API, adds retry, lifecycle and scheduler
 * transformers, and subscribes a RequestCallback typed to BaseResponse<LoginInfo>. A return code
 * of 0 stores the token and user details in UserManager, sets the login flags and notifies the
 * view. Other codes show the server's description; errors show a fixed message.
 */
package com.garvevel.yomolight.mvp.login_register.setpwd;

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

public class SetPwdPresenter extends SetPwdContract.Presenter {

    /**
     * SetPwdActivity passes itself here, so toasts and the callback use the activity as their
     * context.
     */
    private Context context;

    public SetPwdPresenter(Context context) {
        this.context = context;
    }


    @Override
    public void setPassword(String phone, String pwd) {
        // retryWhen sits before the other transformers so that a failed call is subscribed again.
        // onError fires only after the RetryWithDelay(3, 2) handler stops retrying.
        HttpManager.getCommonApi().setPassword(phone, pwd)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(this.getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context,RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<LoginInfo> baseResponse) {
                        super.onNext(baseResponse);
                        // On code 0 the token, user info and flags are all saved before
                        // showSuccess runs. This order matters because showSuccess starts
                        // SetNickActivity, whose init reads UserManager.getUserId().
                        if (baseResponse.getReturnCode() == 0) {
                            UserManager.saveToken(baseResponse.getResult().getToken());
                            // The id, avatar and name come from the returned LoginInfo, and the
                            // literal "phone" is passed as the last argument.
                            UserManager.saveUserInfo(baseResponse.getResult().getId(), baseResponse.getResult().getAvatar(), baseResponse.getResult().getName(), "phone");
                            UserManager.setisLogin(true);
                            UserManager.setNotSync(true);
                            getView().showSuccess();
                        } else {
                            ToastUtils.showToast(context, baseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // After the super call, a fixed network/server toast is shown; the view
                        // gets no callback, so the user stays on the password screen.
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
