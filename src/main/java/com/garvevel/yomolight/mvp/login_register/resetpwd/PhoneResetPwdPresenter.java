/*
 * Sends the two reset-screen requests and reports the results to the view. Each call builds the
 * same chain: retry with RetryWithDelay, tie to the view's lifecycle, then switch threads. A
 * return code of 0 counts as success; any other code shows the server's description as a toast.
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

public class PhoneResetPwdPresenter extends PhoneResetPwdContract.Presenter {


    /**
     * Used for toasts and the request callbacks. The activity passes itself.
     */
    private Context context;

    public PhoneResetPwdPresenter(Context context) {
        this.context = context;
    }
    @Override
    public void getYZM(String phone) {

        // retryWhen sits before the lifecycle binding, so retries re-run the request inside it,
        // and the view's lifecycle ending stops them too.
        HttpManager.getCommonApi()
                .getCaptchaCode(phone, 2)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer()) //转换线程
                .subscribe(new RequestCallback<BaseResponse>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse baseRESP) {
                        super.onNext(baseRESP);
                        // Only code 0 starts the countdown through getYZMSuccess. Other codes just
                        // show the server's description, while getYZMFail is left for stream
                        // errors.
                        if (baseRESP.getReturnCode()==0){
                            getView().getYZMSuccess();
                        }else {
                            ToastUtils.showToast(context,baseRESP.getDescription());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().getYZMFail();
                    }
                });



    }

    @Override
    public void resetPassword(String phone, String password, String confirmPassword, String captcha) {

        HttpManager.getCommonApi()
                .resetPhoneNewPwd(phone, password, confirmPassword, captcha)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer()) //转换线程
                .subscribe(new RequestCallback<BaseResponse>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse baseRESP) {
                        super.onNext(baseRESP);
                        // The view is told first, and that call finishes the screen. The toast
                        // follows using the stored context.
                        if (baseRESP.getReturnCode()==0){

                            //密码重设成功
                            getView().resetSuccess();
                            ToastUtils.showToast(context,"重置成功!");

                        }else {
                            ToastUtils.showToast(context,baseRESP.getDescription());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike getYZM, a failed reset has no view callback, so the user sees
                        // only this generic toast.
                        ToastUtils.showToast(context,"网络或服务器异常,请稍后重试!");
                    }
                });

    }
}
