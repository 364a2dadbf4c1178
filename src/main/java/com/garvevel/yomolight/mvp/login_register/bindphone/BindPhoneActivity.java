/*
 * Lets a user attach a phone number to an account whose id arrives in the launching intent, or
 * skip straight to the main screen. Clicks are validated here and passed to the presenter. The
 * presenter calls back getYZMSuccess once the code is sent, which starts a countdown on the send
 * button, and showSuccess once binding succeeds, which opens MainActivity. The countdown object is
 * kept in timerUtils so onDestroy can cancel it.
 */
package com.garvevel.yomolight.mvp.login_register.bindphone;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.CountDownTimerUtils;
import com.garvevel.yomolight.utils.PhoneUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class BindPhoneActivity extends BaseActivity<BindPhoneContract.View, BindPhoneContract.Presenter> implements BindPhoneContract.View{
    /**
     * Left package-private so the binding class in this same package can assign these widgets
     * after the layout is inflated.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    TextView tv_right;

    EditText et_phone;
    EditText et_yzm;
    TextView tv_send_yzm;
    private String userId;

    private CountDownTimerUtils timerUtils;

    @Override
    public BindPhoneContract.Presenter createPresenter() {
        return new BindPhonePresenter(this);
    }

    @Override
    public BindPhoneContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {
        //状态栏沉浸
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("绑定手机号");
        tv_right.setText("跳过");

        // Null when the launcher put no "userId" extra. EmailLoginActivity supplies it from the
        // login result's id, and it is passed unchanged to bindPhone.
        userId = getIntent().getStringExtra("userId");
    }

    public void onClick(View view){
        switch(view.getId()){
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(mContext, MainActivity.class));
                ActivityUtils.removeAll();
                finish();
                break;
            case R.id.tv_send_yzm://发送验证码
                String phone1 = et_phone.getText().toString().trim();
                // Both checks run on the trimmed text, so input of only spaces counts as empty.
                // The code request goes out only for a number that passes isChinaPhoneLegal.
                if(phone1.isEmpty()){
                    ToastUtils.showToast(mContext,"请输入手机号");
                }else if(!PhoneUtils.isChinaPhoneLegal(phone1)){
                    ToastUtils.showToast(mContext,"手机号不合法");
                }else{
                    getPresenter().getYZM(phone1,1);
                }
                break;
            case R.id.tv_btn_binding://绑定
                String phone = et_phone.getText().toString().trim();
                String yzm = et_yzm.getText().toString().trim();
                // Checks run in this order and only the first failure is shown: with both fields
                // empty the user sees only the phone prompt, never the code prompt.
                if(phone.isEmpty()){
                    ToastUtils.showToast(mContext,"请输入手机号");
                }else if(yzm.isEmpty()){
                    ToastUtils.showToast(mContext,"请获取验证码");
                }else if(!PhoneUtils.isChinaPhoneLegal(phone)){
                    ToastUtils.showToast(mContext,"手机号不合法");
                }else{
                    getPresenter().bindPhone(userId, phone, yzm);
                }
                break;
        }
    }

    @Override
    public void getYZMSuccess() {
        ToastUtils.showToast(mContext,"发送成功!");
        //进行倒计时
        timerUtils = new CountDownTimerUtils(this, tv_send_yzm, 60 * 1000, 1 * 1000);
        // This runs only after the server confirmed the send. A later successful send replaces the
        // reference held in timerUtils.
        timerUtils.start();
    }

    @Override
    public void showSuccess() {
        startActivity(new Intent(mContext, MainActivity.class));
        ActivityUtils.removeAll();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent successfully, so there is nothing to cancel.
        if(timerUtils != null){
            timerUtils.cancel();
        }
    }
}
