/*
 * Launch screen that decides where the app starts. Until the user has agreed, it shows a consent
 * dialog. Refusing closes the screen, while agreeing stores the agreement and starts the same
 * short timer used on later launches. When the timer completes, the stored login state picks
 * either the main screen or quick login, and the splash then finishes itself. The timer's
 * Disposable is kept in a field so onDestroy can cancel it and stop navigation from a destroyed
 * activity.
 */
package com.garvevel.yomolight.mvp.splashActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvevel.yomolight.dialog.PerConfirmDialog;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.utils.LogUtils;

public class SplashActivity extends AppCompatActivity {


    private Context mContext;
    /**
     * Number of ticks the timer takes. The splash ends when the last one arrives.
     */
    private final int count = 2;
    private Disposable mDisposable;//订阅者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if(UserManager.getisAgree()){
            //如果同意了对话框,直接启动
            initTimer();
        }else{
            //确认授权
            confirmPermisstion();
        }
    }
    //设置启动页面的时间
    private void initTimer(){
        // interval emits 0 at once and 1 one second later, and take(2) completes right after the
        // second tick, so the splash lasts about one second. map turns the ticks into 2 and 1, a
        // countdown that is only logged. observeOn(mainThread) lets onComplete start activities on
        // the UI thread.
        Observable.interval(0,1, TimeUnit.SECONDS)
                .take(count)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return count - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can cancel a timer that is still running.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LogUtils.d("=======apply===" + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        //完成操作
                        if(UserManager.getisLogin()){
                            startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        }else{
                            //如果没有登录,需要登录
                            startActivity(new Intent(SplashActivity.this, QuickLoginActivity.class));
                        }
                        // Finishing removes the splash, so pressing back from the next screen does
                        // not return to it.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDisposable != null)
            mDisposable.dispose();
    }

    /**
     * 首次确认
     */
    //# 同意启动授权
    public void confirmPermisstion() {
        final PerConfirmDialog dialog = new PerConfirmDialog();
        dialog.show(getSupportFragmentManager(), "同意授权");//设置Dialog显示
        dialog.setOnDisagreeClickListener(new PerConfirmDialog.onDisagreeClickListener() {
            @Override
            public void setOnclick() {
                // Nothing is saved on refusal, so the dialog appears again on the next launch.
                dialog.dismiss();
                finish();//如果拒绝授权, 则关闭启动页面
            }
        });
        dialog.setOnAgreeClickListener(new PerConfirmDialog.onAgreeClickListener() {
            @Override
            public void setOnclick() {
                UserManager.setisAgree(true);
                dialog.dismiss();
                initTimer();//如果同意授权,开始计时
            }
        });
    }
}
