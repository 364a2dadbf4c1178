/*
 * Issues the send-code and bind-phone requests for the bind-phone screen and turns their results
 * into view callbacks or toasts. Both methods build the same chain: the API call, retries through
 * RetryWithDelay, lifecycle binding to the current view, a scheduler transformer, then a
 * RequestCallback subscriber. A reply with return code 0 calls back the view, and any other code
 * shows the server's description. An error that reaches onError shows one fixed network message.
 */
package com.garvevel.yomolight.mvp.login_register.bindphone;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class BindPhonePresenter extends BindPhoneContract.Presenter {
    /**
     * Used only for toasts and for building the RequestCallback; BindPhoneActivity passes itself
     * as this context.
     */
    private Context context;

    public BindPhonePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getYZM(String phone, int type) {
        HttpManager.getCommonApi().getCaptchaCode(phone, type)
                .retryWhen(new RetryWithDelay(3, 2))        //请求失败重连次数
                .compose(RxLifeUtils.bindToLifecycle(getView())) //使用防内存泄漏的绑定
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse entity) {
                        // super runs first so RequestCallback's own handling happens before the
                        // return code is checked.
                        super.onNext(entity);
                        // For example, a reply with return code 0 starts the countdown through
                        // getYZMSuccess. Any other value leaves the button without a countdown and
                        // toasts getDescription().
                        if(entity.getReturnCode() == 0){
                            BindPhonePresenter.this.getView().getYZMSuccess();
                        }else{
                            ToastUtils.showToast(BindPhonePresenter.this.context, entity.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(BindPhonePresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void bindPhone(String userId, String phone, String yzm) {
        HttpManager.getCommonApi().bindPhone(userId, phone, yzm)
                .retryWhen(new RetryWithDelay(3, 2))        //请求失败重连次数
                .compose(RxLifeUtils.bindToLifecycle(getView())) //使用防内存泄漏的绑定
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // Only return code 0 reaches showSuccess, which moves the user on to
                        // MainActivity.
                        if(baseResponse.getReturnCode() == 0){
                            BindPhonePresenter.this.getView().showSuccess();
                        }else{
                            ToastUtils.showToast(BindPhonePresenter.this.context, baseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(BindPhonePresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
