/*
 * Sends a nickname change to the server and reports the outcome to UserInfoContract.View. The
 * request is retried through RetryWithDelay, tied to the view's lifecycle and passed through
 * RxLifeUtils' scheduler transformer before subscription. A return code of 0 counts as success:
 * the view gets the server's LoginInfo, and the local name is updated with the submitted nickname.
 * Any other code or an error only shows a toast.
 */
package com.garvevel.yomolight.mvp.user;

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

public class UserInfoPresenter extends UserInfoContract.Presenter {

    /**
     * The context passed in, used for toasts and by RequestCallback.
     */
    private Context context;

    public  UserInfoPresenter(Context context){
        this.context = context;
    }

    @Override
    public void setNickName(String userId, final String nickName) {
//        1.请求数据
        HttpManager.getCommonApi().updateNickName(userId, nickName)
                .retryWhen(new RetryWithDelay(3,2))
                .compose(RxLifeUtils.<BaseResponse<LoginInfo>>bindToLifecycle(getView()))
                .compose(RxLifeUtils.<BaseResponse<LoginInfo>>getSchedulerTransformer())
                .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
                    @Override

                    public void onNext(BaseResponse<LoginInfo> response) {
                        super.onNext(response);
                        // Both branches toast the server's description, but only 0 updates the
                        // view and the stored name.
                        if (response.getReturnCode() == 0) {
                            ToastUtils.showToast(context, response.getDescription());
                            getView().showResetNickSuccess(response.getResult());
                            //更新保存在本地的用户名称
                            UserManager.updateName(nickName);
                        } else {
                            ToastUtils.showToast(context, response.getDescription());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs RequestCallback's own handling before this generic
                        // toast.
                        super.onError(e);
                        ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
                    }
                });

    }

}
