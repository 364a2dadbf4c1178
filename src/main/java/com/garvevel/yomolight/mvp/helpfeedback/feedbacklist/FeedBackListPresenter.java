/*
 * Fetches pages of feedback and uploads solve statuses through HttpManager's common API, then
 * passes the outcomes to the view. Each request goes through the same chain: a retry policy from
 * RetryWithDelay, a binding to the view's lifecycle, a scheduler transformer and a RequestCallback
 * subscriber. A return code of 0 counts as success; any other code shows the server's description
 * as a toast. When a page load fails, the user only sees a toast, while a failed status upload
 * also calls showFail.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedbacklist;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.FeedbackInfo;
import com.garvevel.yomolight.bean.SolvedInfo;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class FeedBackListPresenter extends FeedBackListContract.Presenter {

    /**
     * Used to build the RequestCallback and to show toasts.
     */
    private Context context;

    public FeedBackListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getData(String userId, int page, int size, final int state) {
        HttpManager.getCommonApi().getFeedBackList(userId, page, size)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<FeedbackInfo>>(context, RxErrorHandler.getInstance(), false, false) {
                    @Override
                    public void onNext(BaseResponse<FeedbackInfo> response) {
                        super.onNext(response);
                        if (response.getReturnCode() == 0) {
                            // state is passed back unchanged so that showData can tell a refresh
                            // from a load-more.
                            getView().showData(response.getResult(), state);
                        } else {
                            // On a non-zero code showData is not called, so the view gets no
                            // result for this request.
                            ToastUtils.showToast(context, response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }

    @Override
    public void uploadSolvedStatus(final int position, String id, final int solve) {
        HttpManager.getCommonApi().checkSolved(id, solve)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<SolvedInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<SolvedInfo> response) {
                        super.onNext(response);
                        if (response.getReturnCode() == 0) {
                            // The solve value that was sent is passed back, not one read from the
                            // response, so the row shows what the user chose.
                            getView().showSolveData(position, solve);
                        } else {
                            ToastUtils.showToast(context, response.getDescription());
                            // showFail also ends any refresh or load-more that is still running on
                            // the layout.
                            getView().showFail();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // showFail is called before the toast, so the layout stops its animation
                        // even if the request failed after its retries.
                        getView().showFail();
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
