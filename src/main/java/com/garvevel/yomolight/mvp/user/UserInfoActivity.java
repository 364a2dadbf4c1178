/*
 * Account screen that shows the stored nickname and handles every tappable row through one click
 * handler keyed on view id. Renaming collects text in a dialog, checks its length here, and hands
 * it to the presenter, whose success callback writes the server's name back into the label.
 * Password reset picks a phone or email flow from the stored login type. Logout and account
 * cancellation both ask for confirmation, then wipe local user data, cookies, open activities and
 * device records, and open quick login.
 */
package com.garvevel.yomolight.mvp.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.dialog.DeleteDialog;
import com.garvevel.yomolight.dialog.SetInputDialog;
import com.garvevel.yomolight.manager.CookiesManager;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.EmailResetPwdActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.PhoneResetPwdActivity;
import com.garvevel.yomolight.utils.ActivityUtils;
import com.garvevel.yomolight.utils.ToastUtils;

public class UserInfoActivity extends BaseActivity<UserInfoContract.View, UserInfoContract.Presenter> implements UserInfoContract.View {

    /**
     * Filled by UserInfoActivity_ViewBinding, which looks each view up by id and throws if the
     * layout lacks it.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    TextView tv_user_nickname;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public UserInfoContract.Presenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public UserInfoContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        // Offsets the title bar by the status-bar height and switches the status bar to dark text.
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("账号");
        tv_user_nickname.setText(UserManager.getName());
    }

    /**
     * Bound to five views by UserInfoActivity_ViewBinding. Ids not listed in the switch do
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_reset_nickname://修改昵称
                final SetInputDialog dialog =  new SetInputDialog();
                dialog.setTitle("修改昵称");
                dialog.setHintname(UserManager.getName() + "(0~8位长度)");
                dialog.show(getSupportFragmentManager(),"修改昵称");
                dialog.setOnconfirmClickLitener(new SetInputDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick(final String nickName) {
                        // Length counts UTF-16 chars, so nine characters such as "abcdefghi" are
                        // rejected and the dialog stays open, while an empty string passes. The
                        // dialog closes as soon as the request is sent, and the label changes only
                        // when showResetNickSuccess is called.
                        if(nickName.length() > 8){
                            ToastUtils.showToast(mContext,"长度不得超过8位!");
                        }else{
                            getPresenter().setNickName(UserManager.getUserId(), nickName);
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.ll_reset_pwd:
                // "phone" and "qk" both lead to the phone flow and "email" to the email flow. Any
                // other type only shows a toast.
                if (UserManager.getLoginType().equals("phone") ||
                        UserManager.getLoginType().equals("qk"))
                    //手机号登录
                    startActivity(new Intent(mContext, PhoneResetPwdActivity.class));
                else if (UserManager.getLoginType().equals("email")) {
                    //邮箱登录
                    startActivity(new Intent(mContext, EmailResetPwdActivity.class));
                } else {
                    ToastUtils.showToast(mContext, "当前登录方式无法重置密码!");
                }
                break;
            case R.id.ll_unsubscribe:
                final DeleteDialog deleteDialog1 = new DeleteDialog();
                deleteDialog1.setTitle("账号注销确认");
                deleteDialog1.setDesc("若注销账号，您当前账号内所有设备参数设置将被清除。");
                deleteDialog1.show(getSupportFragmentManager(), "退出");
                deleteDialog1.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        deleteDialog1.dismiss();
                        // Clears stored user data and cookies, then starts quick login with
                        // CLEAR_TOP before ActivityUtils.removeAll runs and the device records are
                        // wiped. The logout branch below does the same steps but removes
                        // activities before starting quick login.
                        UserManager.clearData();
                        CookiesManager.clearAllCookies();//清除cookie
                        Intent intent = new Intent();
                        intent.setClass(mContext, QuickLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ActivityUtils.removeAll();
                        DeviceManager.getInstance().removeAll(mContext);
                    }
                });
                break;
            case R.id.tv_login_out:
                final DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setTitle("退出登录");
                deleteDialog.setDesc("是否退出当前账号?");
                deleteDialog.show(getSupportFragmentManager(), "退出");
                deleteDialog.setOnconfirmClickLitener(new DeleteDialog.OnconfirmClickLitener() {
                    @Override
                    public void setConfirmClick() {
                        deleteDialog.dismiss();
                        UserManager.clearData();
                        CookiesManager.clearAllCookies();//清除cookie
                        ActivityUtils.removeAll();
                        DeviceManager.getInstance().removeAll(mContext);
                        Intent intent = new Intent();
                        intent.setClass(mContext, QuickLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Shows the name returned by the server rather than the text typed into the dialog.
     */
    @Override
    public void showResetNickSuccess(LoginInfo result) {
        //重置成功, 直接更新服务器返回的数据
        tv_user_nickname.setText(result.getName());
    }


}
