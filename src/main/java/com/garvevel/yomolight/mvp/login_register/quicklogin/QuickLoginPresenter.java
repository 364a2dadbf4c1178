/*
 * Sends the quick-login screen's network requests and turns the replies into view callbacks and
 * stored session data. Every request uses the same chain: retry through RetryWithDelay(3, 2), bind
 * to the view's lifecycle, apply the scheduler transformer, then subscribe with a RequestCallback.
 * A reply counts as success only when its return code is 0. Any other code shows the server's
 * description as a toast, and transport errors show a generic retry message. After a successful
 * login the token and user info are saved through UserManager, and the login and not-sync flags
 * are set.
 */
package com.garvevel.yomolight.mvp.login_register.quicklogin;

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

public class QuickLoginPresenter extends QuickLoginContract.Presenter {

  /**
   * Passed to every RequestCallback and used for every toast this presenter shows.
   */
  private Context context;

  public QuickLoginPresenter(Context context) {
    this.context = context;
  }


  @Override
  public void getYZM(String phone, int type) {
    // type is forwarded to the server unchanged, so the caller decides which kind of code is
    // requested.
    HttpManager.getCommonApi().getCaptchaCode(phone, type)
        .retryWhen(new RetryWithDelay(3, 2))
        .compose(RxLifeUtils.bindToLifecycle(getView()))
        .compose(RxLifeUtils.getSchedulerTransformer())
        .subscribe(new RequestCallback<BaseResponse>(context, RxErrorHandler.getInstance()) {
          @Override
          public void onNext(BaseResponse baseResponse) {
            super.onNext(baseResponse);
            // Only code 0 notifies the view. Any other code leaves the screen as it is and shows
            // the server's text instead.
            if (baseResponse.getReturnCode() == 0){
              getView().getYZMSuccess();
            }else {
              ToastUtils.showToast(context, baseResponse.getDescription());
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");
          }
        });
  }

  @Override
  public void quickLogin(String phone, String code) {
    HttpManager.getCommonApi().quickLogin(phone, code)
        .retryWhen(new RetryWithDelay(3, 2))
        .compose(RxLifeUtils.bindToLifecycle(getView()))
        .compose(RxLifeUtils.getSchedulerTransformer())
        .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
          @Override
          public void onNext(BaseResponse<LoginInfo> loginInfoBaseResponse) {
            super.onNext(loginInfoBaseResponse);
            if (loginInfoBaseResponse.getReturnCode() == 0){
              // Code 0 with a null result is reported as a new user, and nothing is stored. With a
              // result, the view gets loginSuccess(false) and the session is saved.
              if (loginInfoBaseResponse.getResult() != null){
                getView().loginSuccess(false);
                UserManager.saveToken(loginInfoBaseResponse.getResult().getToken());
                // The username length picks the login tag stored with the user info. More than 20
                // characters gives "qk_bind", otherwise "qk". For example, a 21-character username
                // stores "qk_bind" and an 11-character one stores "qk".
                if (loginInfoBaseResponse.getResult().getUsername().length() > 20){
                  UserManager.saveUserInfo(loginInfoBaseResponse.getResult().getId(), loginInfoBaseResponse.getResult().getAvatar(), loginInfoBaseResponse.getResult().getName(), "qk_bind");
                }else {
                  UserManager.saveUserInfo(loginInfoBaseResponse.getResult().getId(), loginInfoBaseResponse.getResult().getAvatar(), loginInfoBaseResponse.getResult().getName(), "qk");
                }
                // Both flags are set on each successful login path, after the token and user info
                // are saved.
                UserManager.setisLogin(true);
                UserManager.setNotSync(true);
              }else {
                getView().loginSuccess(true);
              }
            }else {
              ToastUtils.showToast(context, loginInfoBaseResponse.getDescription());
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");

          }
        });
  }

  @Override
  public void qqLogin(String openid, String access_token) {
    // Login type 2 sends only the QQ openid and access token. The other three credential slots are
    // null.
    HttpManager.getCommonApi().login(2, null, null, null, openid, access_token)
        .retryWhen(new RetryWithDelay(3, 2))
        .compose(RxLifeUtils.bindToLifecycle(getView()))
        .compose(RxLifeUtils.getSchedulerTransformer())
        .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
          @Override
          public void onNext(BaseResponse<LoginInfo> loginInfoBaseResponse) {
            super.onNext(loginInfoBaseResponse);
            if (loginInfoBaseResponse.getReturnCode() == 0){
              getView().showQQSuccess(loginInfoBaseResponse.getResult());
              UserManager.saveToken(loginInfoBaseResponse.getResult().getToken());
              // The "qq" tag records this session as a QQ login in the stored user info.
              UserManager.saveUserInfo(loginInfoBaseResponse.getResult().getId(), loginInfoBaseResponse.getResult().getAvatar(), loginInfoBaseResponse.getResult().getName(), "qq");
              UserManager.setisLogin(true);
              UserManager.setNotSync(true);
            }else {
              ToastUtils.showToast(context, loginInfoBaseResponse.getDescription());
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");

          }
        });
  }

  @Override
  public void wechatLogin(String code) {
    // Login type 3 sends only the WeChat authorization code, in the fourth slot. The other slots
    // are null.
    HttpManager.getCommonApi().login(3, null, null, code, null, null)
        .retryWhen(new RetryWithDelay(3, 2))
        .compose(RxLifeUtils.bindToLifecycle(getView()))
        .compose(RxLifeUtils.getSchedulerTransformer())
        .subscribe(new RequestCallback<BaseResponse<LoginInfo>>(context, RxErrorHandler.getInstance()) {
          @Override
          public void onNext(BaseResponse<LoginInfo> loginInfoBaseResponse) {
            super.onNext(loginInfoBaseResponse);
            if (loginInfoBaseResponse.getReturnCode() == 0){
            getView().showWechatSuccess(loginInfoBaseResponse.getResult());
              UserManager.saveToken(loginInfoBaseResponse.getResult().getToken());
              // The "wx" tag records this session as a WeChat login.
              UserManager.saveUserInfo(loginInfoBaseResponse.getResult().getId(), loginInfoBaseResponse.getResult().getAvatar(), loginInfoBaseResponse.getResult().getName(), "wx");
            UserManager.setisLogin(true);
            UserManager.setNotSync(true);
          }else {
            ToastUtils.showToast(context, loginInfoBaseResponse.getDescription());
          }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showToast(context, "网络或服务器异常,请稍后重试!");

          }
        });
  }
}
