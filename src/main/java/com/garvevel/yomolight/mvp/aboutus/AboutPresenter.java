/*
 * Fetches the about information over the network and hands it to the view. The request is retried
 * through RetryWithDelay, tied to the view's lifecycle and moved onto the schedulers from
 * RxLifeUtils. Its outcome is either shown or reported as a toast.
 */
package com.garvevel.yomolight.mvp.aboutus;

import android.content.Context;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.AboutInfo;
import com.garvevel.yomolight.callback.RequestCallback;
import com.garvevel.yomolight.callback.RxErrorHandler;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.RetryWithDelay;
import com.garvevel.yomolight.utils.RxLifeUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class AboutPresenter extends AboutContract.Presenter {
    private Context context;
    public AboutPresenter(Context context){
        this.context = context;
    }

    @Override
    public void getData() {
        // Lifecycle binding is composed before the scheduler transformer, and the context given to
        // the constructor supplies the toasts.
        HttpManager.getCommonApi().getAboutData()
                .retryWhen(new RetryWithDelay(3,2))
                .compose(RxLifeUtils.bindToLifecycle(getView()))
                .compose(RxLifeUtils.<BaseResponse<AboutInfo>>getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<AboutInfo>>(context,RxErrorHandler.getInstance()) {
                    @Override
                    public void onNext(BaseResponse<AboutInfo> aboutInfoBaseResponse) {
                        super.onNext(aboutInfoBaseResponse);
                        // A return code of 0 sends the result to showData; any other code shows
                        // the server's description instead.
                        if(aboutInfoBaseResponse.getReturnCode()==0) {
                            getView().showData(aboutInfoBaseResponse.getResult());
                        }else{
                            ToastUtils.showToast(context,aboutInfoBaseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The base callback handles the error first; the user then sees a generic
                        // network or server error message.
                        ToastUtils.showToast(context,"网络或服务器异常,请稍后重试!");
                    }
                });
    }
}
