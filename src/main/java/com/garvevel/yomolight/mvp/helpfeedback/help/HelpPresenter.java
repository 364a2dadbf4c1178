/*
 * Fetches the help question list over HTTP and delivers it to the bound view. The request is
 * retried by RetryWithDelay, tied to the view's lifecycle, moved onto the schedulers that
 * RxLifeUtils supplies, and answered by a RequestCallback. Return code 0 sends the result to
 * showData; any other code, or a failure, shows a toast instead.
 */
package com.garvevel.yomolight.mvp.helpfeedback.help;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.HelpInfo;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.List;

public class HelpPresenter extends HelpContract.Presenter {

    /**
     * Whatever Context the activity passed in. It is used to build the callback and to show
     * toasts.
     */
    private Context context;

    public HelpPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void getHelpData() {
        // retryWhen comes before the compose calls, so retries resubscribe only to the raw API
        // call, which sits beneath the lifecycle and scheduler transformers.
        HttpManager.getCommonApi()
                .getHelpData()
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<List<HelpInfo>>>(context, RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<List<HelpInfo>> response) {
                        // The base callback's onNext runs first. The return code then decides
                        // between showing the data and toasting the server's description.
                        super.onNext(response);
                        if (response.getReturnCode() == 0) {
                            getView().showData(response.getResult());
                        } else {
                            ToastUtils.showToast(HelpPresenter.this.context, response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handler runs, a fixed network-or-server error message is
                        // toasted. showData is not called, so the list stays as it was.
                        super.onError(e);
                        ToastUtils.showToast(HelpPresenter.this.context, "网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
