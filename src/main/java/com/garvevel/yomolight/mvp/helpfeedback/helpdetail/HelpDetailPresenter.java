/*
 * Requests the answer for one help question by id and passes it to the view. The call is retried
 * via RetryWithDelay, bound to the view's lifecycle, switched by RxLifeUtils' scheduler
 * transformer, and observed by a RequestCallback. Return code 0 shows the result, other codes
 * toast the server description, and errors toast a fixed message.
 */
package com.garvevel.yomolight.mvp.helpfeedback.helpdetail;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.HelpDetailInfo;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class HelpDetailPresenter extends HelpDetailContract.Presenter {

    /**
     * The Context supplied by the activity, used for the callback and for toasts.
     */
    private Context context;

    public HelpDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getHelpDetailData(String questionId) {
        // questionId is sent as given; a null or empty id is not checked here. retryWhen sits
        // below the lifecycle and scheduler transformers, so each retry resubscribes only to the
        // API call.
        HttpManager.getCommonApi()
                .getHelpDetailData(questionId)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<HelpDetailInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<HelpDetailInfo> response) {
                        // Base handling runs before the code check. Only return code 0 reaches
                        // showData, so otherwise the question and answer views are left unchanged.
                        super.onNext(response);
                        if (response.getReturnCode() == 0) {
                            getView().showData(response.getResult());
                        } else {
                            ToastUtils.showToast(HelpDetailPresenter.this.context, response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view is not notified on error; the toast is the only report of the
                        // failure.
                        ToastUtils.showToast(HelpDetailPresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
