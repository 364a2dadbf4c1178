/*
 * Sends the user's feedback to the server and asks how many replied feedback entries are still
 * unread, handing results to the view. Both requests use the same chain: a RetryWithDelay(3, 2)
 * retry, a binding to the view's lifecycle, the io and main-thread schedulers, and a
 * RequestCallback subscriber. An upload shows a toast in every outcome and calls uploadSuccess
 * only on return code 0. The unread query has no error handling of its own and only calls
 * showUnread.
 */
package com.garvevel.yomolight.mvp.helpfeedback;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class HelpFeedBackPresenter extends HelpFeedBackContract.Presenter {

    /**
     * Used for the toasts and handed to each RequestCallback.
     */
    private Context context;

    public HelpFeedBackPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void uploadFeedBack(String userId, String description, int questionType, int equipmentType, String contact) {
        // retryWhen sits directly after the request, so each retry subscribes to the request call
        // itself again, before the lifecycle and thread transformers.
        HttpManager.getCommonApi().uploadFeedBack(userId, description, questionType, equipmentType, contact)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.<BaseResponse<String>>bindToLifecycle(getView()))
                .compose(RxLifeUtils.<BaseResponse<String>>getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<String>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<String> response) {
                        // The base callback's handling runs before the return code is looked at.
                        super.onNext(response);
                        // Return code 0 means stored; otherwise the server's description says why.
                        if (response.getReturnCode() == 0) {
                            ToastUtils.showToast(context, "提交成功,感谢您的反馈!");
                            // Reached only on return code 0, after the toast.
                            getView().uploadSuccess();
                        } else {
                            ToastUtils.showToast(context, response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The same message is shown for every error once the base callback has
                        // handled it.
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void getUnreadState(String userId) {
        // Same chain as the upload, but RequestCallback gets two extra false arguments and onError
        // is not overridden here.
        HttpManager.getCommonApi().getUnreadState(userId)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.<BaseResponse<Integer>>bindToLifecycle(getView()))
                .compose(RxLifeUtils.<BaseResponse<Integer>>getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<Integer>>(context, RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<Integer> response) {
                        super.onNext(response);
                        // Only a hint on the record row: a failure shows nothing.
                        if (response.getReturnCode() == 0 && response.getResult() != null) {
                            // The null check above keeps the Integer result from being unboxed
                            // when it is null.
                            getView().showUnread(response.getResult());
                        }
                    }
                });
    }
}
