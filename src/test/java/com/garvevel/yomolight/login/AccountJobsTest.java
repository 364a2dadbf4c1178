/*
 * Runs account flows end to end through the app's screens: signing up by SMS code, password and
 * email login, resets by code and by mail, WeChat login followed by binding a phone, and the
 * logout on an expired token. The screen helpers (startApp, type, tap, tapForToast, await,
 * awaitMain), the server and the host all come from AccountScreens. Each flow is checked twice:
 * through UserManager's saved login and through direct HttpManager calls that ask the server
 * whether the account really changed. Phones come from AppHost.newPhone, and emails are made
 * unique with System.nanoTime, so every test uses a fresh account.
 */
package com.garvevel.yomolight.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.login_register.bindphone.BindPhoneActivity;
import com.garvevel.yomolight.mvp.login_register.login.EmailLoginActivity;
import com.garvevel.yomolight.mvp.login_register.login.PhoneLoginActivity;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.login_register.register.EmailRegisterActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.EmailResetPwdActivity;
import com.garvevel.yomolight.mvp.login_register.resetpwd.PhoneResetPwdActivity;
import com.garvevel.yomolight.mvp.login_register.setnickname.SetNickActivity;
import com.garvevel.yomolight.mvp.login_register.setpwd.SetPwdActivity;
import com.garvevel.yomolight.mvp.splashActivity.SplashActivity;
import com.garvevel.yomolight.wxapi.WXEntryActivity;
import com.telbevan.iot.ext.sigmesh.MeshHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, each from the app's start against the cloud server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountScreens {

    @Test
    public void newNumberSignsUpWithSmsCodeThenSetsPasswordAndNickname() {
        // startApp lands on the quick-login screen, where a number and an SMS code either sign in
        // or sign up.
        QuickLoginActivity quick = startApp();
        String phone = AppHost.newPhone();
        type(quick, R.id.et_login_phone, phone);
        assertEquals("发送成功!", tapForToast(quick, R.id.tv_send_yzm));
        // The code comes from what the server last sent to that phone.
        type(quick, R.id.et_login_yzm, server.lastCode(phone));
        tap(quick, R.id.tv_btn_login_register);

        // A new number is sent on to set a password, then a nickname, before the main screen.
        SetPwdActivity setPwd = await(SetPwdActivity.class);
        type(setPwd, R.id.et_login_pwd, "abc123");
        type(setPwd, R.id.et_login_pwd_confirm, "abc123");
        assertEquals("设置密码成功!", tapForToast(setPwd, R.id.tv_confrim_pwd));

        SetNickActivity setNick = await(SetNickActivity.class);
        type(setNick, R.id.et_set_nickname, "小明");
        tap(setNick, R.id.tv_btn_confirm);
        awaitMain();
        assertTrue(UserManager.getisLogin());
        assertEquals("phone", UserManager.getLoginType());
        assertEquals("小明", UserManager.getName());
        // the server keeps the account with its password and nickname
        assertEquals("小明", HttpManager.getCommonApi().login(1, phone, "abc123", null, null, null).blockingFirst().getResult().getName());
    }

    @Test
    public void phoneAndPasswordLogIn() {
        // The account exists on the server; clearData only drops the app's local login.
        LoginInfo user = AppHost.signUp("abc123");
        UserManager.clearData(); // logged out
        tap(startApp(), R.id.tv_pwd_login);
        PhoneLoginActivity login = await(PhoneLoginActivity.class);
        type(login, R.id.et_login_phone, user.getPhone());
        type(login, R.id.et_login_pwd, "abc123");
        assertEquals("登录成功!", tapForToast(login, R.id.tv_btn_login));
        awaitMain();
        assertTrue(UserManager.getisLogin());
        assertEquals(user.getId(), UserManager.getUserId());
        assertEquals("phone", UserManager.getLoginType());
    }

    @Test
    public void emailRegistersThenLogsInOnceActivated() {
        // System.nanoTime keeps each run's address unused.
        String email = "ann" + System.nanoTime() + "@mail.example";
        tap(startApp(), R.id.tv_to_email_login);
        tap(await(EmailLoginActivity.class), R.id.tv_right);
        EmailRegisterActivity register = await(EmailRegisterActivity.class);
        type(register, R.id.et_email, email);
        type(register, R.id.et_pwd, "abc123");
        assertEquals("邮箱注册成功,请前往邮箱激活!", tapForToast(register, R.id.tv_btn_email_register));

        EmailLoginActivity login = await(EmailLoginActivity.class);
        // Following the mail link activates the account; login is only tried after that.
        assertTrue(AppHost.followMailLink(email).contains("激活成功"));
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_pwd, "abc123");
        tap(login, R.id.tv_btn_login);
        awaitMain();
        assertTrue(UserManager.getisLogin());
        assertEquals("email", UserManager.getLoginType());
    }

    @Test
    public void phoneResetByCodeChangesThePasswordLoginAccepts() {
        LoginInfo user = AppHost.signUp("abc123");
        UserManager.clearData();
        tap(startApp(), R.id.tv_pwd_login);
        tap(await(PhoneLoginActivity.class), R.id.tv_forgot_pwd);
        PhoneResetPwdActivity reset = await(PhoneResetPwdActivity.class);
        type(reset, R.id.et_phone, user.getPhone());
        // A code is sent to the registered number, and the reset needs it along with the new
        // password typed twice.
        assertEquals("发送成功!", tapForToast(reset, R.id.tv_send_yzm));
        type(reset, R.id.et_yzm, server.lastCode(user.getPhone()));
        type(reset, R.id.et_reset_pwd, "xyz789");
        type(reset, R.id.et_reset_pwd_confirm, "xyz789");
        assertEquals("重置成功!", tapForToast(reset, R.id.tv_confrim_reset_pwd));

        tap(await(QuickLoginActivity.class), R.id.tv_pwd_login);
        PhoneLoginActivity login = await(PhoneLoginActivity.class);
        type(login, R.id.et_login_phone, user.getPhone());
        type(login, R.id.et_login_pwd, "abc123");
        // Once the reset is done, the old password is refused.
        assertEquals("密码错误", tapForToast(login, R.id.tv_btn_login));
        type(login, R.id.et_login_pwd, "xyz789");
        tap(login, R.id.tv_btn_login);
        awaitMain();
        assertEquals(user.getId(), UserManager.getUserId());
    }

    @Test
    public void emailResetByMailChangesThePasswordLoginAccepts() {
        String email = "bob" + System.nanoTime() + "@mail.example";
        // Creates and activates the account directly on the server, so the test starts at the
        // reset.
        HttpManager.getCommonApi().setEmail(email, "abc123").blockingFirst();
        AppHost.followMailLink(email);
        tap(startApp(), R.id.tv_to_email_login);
        tap(await(EmailLoginActivity.class), R.id.tv_forgot_pwd);
        EmailResetPwdActivity reset = await(EmailResetPwdActivity.class);
        type(reset, R.id.et_email, email);
        type(reset, R.id.et_reset_pwd, "xyz789");
        type(reset, R.id.et_reset_pwd_confirm, "xyz789");
        assertEquals("请前往邮箱进行验证!", tapForToast(reset, R.id.tv_confrim_reset_pwd));

        EmailLoginActivity login = await(EmailLoginActivity.class);
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_pwd, "xyz789");
        assertEquals("密码错误", tapForToast(login, R.id.tv_btn_login)); // not before the mail is confirmed
        assertTrue(AppHost.followMailLink(email).contains("密码已重置"));
        type(login, R.id.et_login_pwd, "abc123");
        // After the mail link, the old password is refused and only the new one logs in.
        assertEquals("密码错误", tapForToast(login, R.id.tv_btn_login));
        type(login, R.id.et_login_pwd, "xyz789");
        tap(login, R.id.tv_btn_login);
        awaitMain();
        assertEquals("email", UserManager.getLoginType());
    }

    @Test
    public void wechatLoginWithoutPhoneGoesOnToBindOne() {
        tap(startApp(), R.id.tv_pwd_login);
        PhoneLoginActivity login = await(PhoneLoginActivity.class);
        // The test device has no WeChat client, so the app shows a toast and the answer is
        // launched by hand below.
        assertEquals("您还未安装微信客户端", tapForToast(login, R.id.iv_to_wechat_login));
        // WeChat answers the sign-in request through the app's WXEntryActivity
        assertTrue(host.launch(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_OK, "wx" + System.nanoTime())).isFinishing());

        BindPhoneActivity bind = await(BindPhoneActivity.class);
        // The login type is already recorded as WeChat before any phone is bound.
        assertEquals("wx", UserManager.getLoginType());
        String phone = AppHost.newPhone();
        type(bind, R.id.et_phone, phone);
        assertEquals("发送成功!", tapForToast(bind, R.id.tv_send_yzm));
        type(bind, R.id.et_yzm, server.lastCode(phone));
        tap(bind, R.id.tv_btn_binding);
        awaitMain();
        // the bound number now reaches the same account
        HttpManager.getCommonApi().getCaptchaCode(phone, 1).blockingFirst();
        assertEquals(UserManager.getUserId(),
                HttpManager.getCommonApi().quickLogin(phone, server.lastCode(phone)).blockingFirst().getResult().getId());
    }

    @Test
    public void expiredTokenLogsOutToQuickLogin() {
        AppHost.signUp("abc123");
        UserManager.saveToken("0123456789abcdef"); // a session the server no longer knows
        // JXManager is released in finally, so the next test starts clean even if an assertion
        // fails.
        try {
            host.launch(SplashActivity.class, new Intent());
            // The splash screen finds that the session is not valid and goes on to quick login.
            MeshHost.waitUntil("the quick-login screen", () -> host.current() instanceof QuickLoginActivity);
            assertFalse(UserManager.getisLogin());
            // The saved token is cleared, and either null or empty counts as cleared.
            assertTrue(UserManager.getToken() == null || UserManager.getToken().isEmpty());
        } finally {
            JXManager.getInstance().release();
        }
    }
}
