/*
 * Sends the nickname change and turns the reply into UI feedback. setNickName builds an Rx chain
 * from HttpManager's common API, applies retry, lifecycle and scheduler transformers, and
 * subscribes a RequestCallback. A return code of 0 notifies the view and stores the name in
 * UserManager; any other code shows the server's description; an error shows a fixed message.
 */
package com.garvevel.yomolight.mvp.login_register.setnickname;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class SetNickPresenter extends SetNickContract.Presenter {
    /**
     * SetNickActivity passes itself here, so toasts and the callback use the activity as their
     * context.
     */
    private Context context;

    public SetNickPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setNickName(String userID, String nickName) {
        // retryWhen comes before the other transformers so that a failed call is subscribed again.
        // Errors reach onError only after the RetryWithDelay(3, 2) handler stops resubscribing.
        HttpManager.getCommonApi().setNickName(userID, nickName)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(this.getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse>(context,RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // The return code decides the branch: 0 means the server accepted the
                        // name, and anything else shows its description text.
                        if (baseResponse.getReturnCode() == 0) {
                            getView().showSuccess();
                            // nickName is the method parameter captured by the callback, so the
                            // stored name is exactly the one that was sent.
                            UserManager.updateName(nickName);
                        } else {
                            ToastUtils.showToast(context, baseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });


    }
}
