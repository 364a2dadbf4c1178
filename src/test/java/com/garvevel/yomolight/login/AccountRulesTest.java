/*
 * Drives the login, registration, password, nickname and phone-binding screens with the helpers of
 * AccountScreens and checks the toast that answers each tap. Some toasts come from each screen's
 * own field checks and some from refusals by the CloudServer the host starts. Several tests create
 * accounts first through HttpManager's common API, reading the SMS codes the server records, and
 * then replay what a user would type. Many checks also assert that the server recorded no code or
 * mail, or that UserManager still reports nobody logged in, so a refused field is shown to stop
 * the request before it is sent.
 */
package com.garvevel.yomolight.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.manager.HttpManager;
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
import com.garvevel.yomolight.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the account jobs rest on: each screen's own field checks, and the server's refusals as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountScreens {

    @Test
    public void phoneScreensCheckTheirFieldsBeforeAskingTheServer() {
        // startApp goes through the splash and, if shown, the consent dialog, so this is the
        // quick-login screen the launcher path ends on.
        QuickLoginActivity quick = startApp();
        // With the phone field empty, the send button asks for a number. The ten-digit number
        // typed next is then refused as invalid.
        assertEquals("请输入手机号", tapForToast(quick, R.id.tv_send_yzm));
        type(quick, R.id.et_login_phone, "1391234567");
        assertEquals("手机号不合法", tapForToast(quick, R.id.tv_send_yzm));
        // No code is recorded for the ten-digit number, so the send request never reached the
        // server.
        assertNull(server.lastCode("1391234567"));
        // The ten-digit number is still in the field, yet the login button first asks for a code.
        // On this button the code check comes before the phone format check.
        assertEquals("请获取验证码", tapForToast(quick, R.id.tv_btn_login_register));
        type(quick, R.id.et_login_yzm, "123456");
        // Once a code is present, the same ten-digit number fails the format check.
        assertEquals("手机号不合法", tapForToast(quick, R.id.tv_btn_login_register));

        // This screen's messages end in "!" while the quick-login screen's do not, so each
        // expected string must match its own screen.
        PhoneLoginActivity login = host.launch(PhoneLoginActivity.class, new Intent());
        assertEquals("请输入手机号!", tapForToast(login, R.id.tv_btn_login));
        // This number has eleven digits and is still refused, so the check is about more than
        // length.
        type(login, R.id.et_login_phone, "12345678901");
        assertEquals("手机号不合法!", tapForToast(login, R.id.tv_btn_login));
        type(login, R.id.et_login_phone, "13912345678");
        assertEquals("请输入密码!", tapForToast(login, R.id.tv_btn_login));
        // This value is seven characters with its spaces, yet it counts as shorter than six, so
        // the password is trimmed before its length is checked.
        type(login, R.id.et_login_pwd, " abc12 ");
        assertEquals("密码小于6位!", tapForToast(login, R.id.tv_btn_login));

        SetPwdActivity setPwd = host.launch(SetPwdActivity.class, new Intent().putExtra("phone", "13912345678"));
        assertEquals("请输入密码!", tapForToast(setPwd, R.id.tv_confrim_pwd));
        type(setPwd, R.id.et_login_pwd, "abc123");
        assertEquals("请确认密码!", tapForToast(setPwd, R.id.tv_confrim_pwd));
        // The confirmation is length-checked on its own before the two fields are compared.
        // "abc12" is too short, and "abc124" has six characters but differs from "abc123".
        type(setPwd, R.id.et_login_pwd_confirm, "abc12");
        assertEquals("密码小于6位!", tapForToast(setPwd, R.id.tv_confrim_pwd));
        type(setPwd, R.id.et_login_pwd_confirm, "abc124");
        assertEquals("密码不一致!", tapForToast(setPwd, R.id.tv_confrim_pwd));

        SetNickActivity setNick = host.launch(SetNickActivity.class, new Intent());
        // Three spaces count as an empty nickname, so the input is trimmed first.
        type(setNick, R.id.et_set_nickname, "   ");
        assertEquals("昵称不能为空!", tapForToast(setNick, R.id.tv_btn_confirm));
        // Nine characters exceed the eight-character limit.
        type(setNick, R.id.et_set_nickname, "123456789");
        assertEquals("长度不能超过8位!", tapForToast(setNick, R.id.tv_btn_confirm));

        PhoneResetPwdActivity reset = host.launch(PhoneResetPwdActivity.class, new Intent());
        type(reset, R.id.et_phone, "13912345678");
        // With only the phone filled in, the reset button asks for the code first.
        assertEquals("请获取的验证码!", tapForToast(reset, R.id.tv_confrim_reset_pwd));
        type(reset, R.id.et_yzm, "123456");
        type(reset, R.id.et_reset_pwd, "abc123");
        type(reset, R.id.et_reset_pwd_confirm, "abc124");
        // With a code present, mismatched passwords are refused before any request.
        assertEquals("密码不一致!", tapForToast(reset, R.id.tv_confrim_reset_pwd));

        BindPhoneActivity bind = host.launch(BindPhoneActivity.class, new Intent().putExtra("userId", "1"));
        type(bind, R.id.et_phone, "13912345678");
        assertEquals("请获取验证码", tapForToast(bind, R.id.tv_btn_binding));
        // None of the taps above logged anyone in.
        assertFalse(UserManager.getisLogin());
    }

    @Test
    public void emailScreensCheckTheirFieldsBeforeAskingTheServer() {
        EmailLoginActivity login = host.launch(EmailLoginActivity.class, new Intent());
        assertEquals("请输入邮箱!", tapForToast(login, R.id.tv_btn_login));
        // An address with no dot after the "@" is refused.
        type(login, R.id.et_login_email, "ann@mail");
        assertEquals("邮箱不合法!", tapForToast(login, R.id.tv_btn_login));
        type(login, R.id.et_login_email, "ann@mail.example");
        type(login, R.id.et_login_pwd, "abc");
        assertEquals("密码小于6位!", tapForToast(login, R.id.tv_btn_login));

        EmailRegisterActivity register = host.launch(EmailRegisterActivity.class, new Intent());
        // With an invalid address and an empty password, the register button reports the password.
        // It checks the password field before the address format.
        type(register, R.id.et_email, "ann@mail");
        assertEquals("请输入密码!", tapForToast(register, R.id.tv_btn_email_register));
        type(register, R.id.et_pwd, "abc123");
        assertEquals("邮箱不合法!", tapForToast(register, R.id.tv_btn_email_register));
        type(register, R.id.et_email, "ann@mail.example");
        type(register, R.id.et_pwd, "abc12");
        // The register screen words its short-password message differently from the login screen.
        assertEquals("密码长度小于6!", tapForToast(register, R.id.tv_btn_email_register));
        // No activation mail was recorded, so the register request was never sent.
        assertNull(server.lastMail("ann@mail.example"));

        EmailResetPwdActivity reset = host.launch(EmailResetPwdActivity.class, new Intent());
        type(reset, R.id.et_email, "ann@mail.example");
        type(reset, R.id.et_reset_pwd, "abc123");
        // The reset screen asks for the confirmation before it compares the two passwords.
        assertEquals("请确认密码!", tapForToast(reset, R.id.tv_confrim_reset_pwd));
        type(reset, R.id.et_reset_pwd_confirm, "abc124");
        assertEquals("密码不一致!", tapForToast(reset, R.id.tv_confrim_reset_pwd));
    }

    @Test
    public void wrongOrUsedSmsCodeIsRefused() {
        QuickLoginActivity quick = startApp();
        // A fresh number has no account, so the correct code leads to setting a password rather
        // than logging in.
        String phone = AppHost.newPhone();
        type(quick, R.id.et_login_phone, phone);
        tapForToast(quick, R.id.tv_send_yzm);
        String code = server.lastCode(phone);
        // The wrong code is chosen to differ from the real one whatever the server sent.
        type(quick, R.id.et_login_yzm, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tapForToast(quick, R.id.tv_btn_login_register));
        type(quick, R.id.et_login_yzm, code);
        // The correct code on an unknown number opens SetPwdActivity, which awaits below.
        tap(quick, R.id.tv_btn_login_register);
        // Backing out of SetPwdActivity returns to quick login without creating the account.
        tap(await(SetPwdActivity.class), R.id.ll_back);

        // The code was used by the successful check above, so tapping again with it is refused as
        // expired.
        assertEquals("验证码已失效,请重新获取", tapForToast(await(QuickLoginActivity.class), R.id.tv_btn_login_register));
    }

    @Test
    public void unknownUsersAndUnconfirmedMailAreRefused() {
        // A new number that nobody registered.
        String phone = AppHost.newPhone();
        PhoneLoginActivity login = host.launch(PhoneLoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "abc123");
        assertEquals("该用户不存在", tapForToast(login, R.id.tv_btn_login));

        PhoneResetPwdActivity reset = host.launch(PhoneResetPwdActivity.class, new Intent());
        type(reset, R.id.et_phone, phone);
        // The reset screen asks the server whether the number is registered and sends no code for
        // an unknown one.
        assertEquals("该手机号未注册", tapForToast(reset, R.id.tv_send_yzm));
        assertNull(server.lastCode(phone));

        // nanoTime keeps the address unused on the server, which outlives single tests.
        String email = "cat" + System.nanoTime() + "@mail.example";
        EmailLoginActivity emailLogin = host.launch(EmailLoginActivity.class, new Intent());
        type(emailLogin, R.id.et_login_email, email);
        type(emailLogin, R.id.et_login_pwd, "abc123");
        assertEquals("该用户不存在", tapForToast(emailLogin, R.id.tv_btn_login));
        HttpManager.getCommonApi().setEmail(email, "abc123").blockingFirst(); // registered, mail not followed
        // The account now exists but its mail link was never followed, so login is refused with
        // the activation message.
        assertEquals("邮箱未激活,请前往邮箱激活", tapForToast(emailLogin, R.id.tv_btn_login));
        assertFalse(UserManager.getisLogin());
    }

    @Test
    public void emailRegisteredTwiceIsRefusedAndTheScreenCloses() {
        String email = "dan" + System.nanoTime() + "@mail.example";
        HttpManager.getCommonApi().setEmail(email, "abc123").blockingFirst();
        // Following the mail link activates the account, so the register screen meets a fully
        // registered address.
        AppHost.followMailLink(email);
        EmailRegisterActivity register = host.launch(EmailRegisterActivity.class, new Intent());
        type(register, R.id.et_email, email);
        type(register, R.id.et_pwd, "xyz789");
        assertEquals("该邮箱已注册", tapForToast(register, R.id.tv_btn_email_register));
        // After the duplicate refusal, the register screen finishes itself.
        assertTrue(register.isFinishing());
    }

    @Test
    public void knownNumberQuickLogsInStraightToMainAsQkOrQkBind() {
        // signUp creates a phone account with a password. clearData then logs out locally, so the
        // quick login below starts with nobody signed in.
        String phone = AppHost.signUp("abc123").getPhone();
        UserManager.clearData();
        QuickLoginActivity quick = startApp();
        type(quick, R.id.et_login_phone, phone);
        tapForToast(quick, R.id.tv_send_yzm);
        type(quick, R.id.et_login_yzm, server.lastCode(phone));
        tap(quick, R.id.tv_btn_login_register);
        awaitMain();
        assertTrue(UserManager.getisLogin());
        // A quick login with a phone account records the login type "qk".
        assertEquals("qk", UserManager.getLoginType());

        // a WeChat account (a long user name) with a bound phone, quick-logging in by that phone
        String wxUser = HttpManager.getCommonApi().login(3, null, null, "wx" + System.nanoTime(), null, null).blockingFirst().getResult().getId();
        // A fresh number is bound to the WeChat user with the code the server recorded for it.
        String bound = AppHost.newPhone();
        HttpManager.getCommonApi().getCaptchaCode(bound, 1).blockingFirst();
        HttpManager.getCommonApi().bindPhone(wxUser, bound, server.lastCode(bound)).blockingFirst();
        UserManager.clearData();
        // Launched directly, since the app's launcher path was already walked above.
        quick = host.launch(QuickLoginActivity.class, new Intent());
        type(quick, R.id.et_login_phone, bound);
        tapForToast(quick, R.id.tv_send_yzm);
        type(quick, R.id.et_login_yzm, server.lastCode(bound));
        tap(quick, R.id.tv_btn_login_register);
        awaitMain();
        // Quick login by the bound number signs in the WeChat user's id, with the login type
        // "qk_bind" instead of "qk".
        assertEquals(wxUser, UserManager.getUserId());
        assertEquals("qk_bind", UserManager.getLoginType());
    }

    @Test
    public void wechatSignInCancelledLogsNobodyIn() {
        startApp();
        // The answer carries the user-cancel error code and no auth code.
        WXEntryActivity entry = host.launch(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertTrue(entry.isFinishing());
        assertEquals("微信授权取消!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The quick-login screen stays in front, and no other screen such as the main one was
        // started.
        assertTrue(host.current() instanceof QuickLoginActivity);
        assertFalse(UserManager.getisLogin());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
