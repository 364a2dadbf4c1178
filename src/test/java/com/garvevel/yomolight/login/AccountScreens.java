package com.garvevel.yomolight.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.manager.ThirdLoginManager;
import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.mvp.splashActivity.SplashActivity;
import com.garvevel.yomolight.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/** What the account tests do as a user: start the app, type, tap, read toasts, follow the screens. */
abstract class AccountScreens {

    AppHost host;
    CloudServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startHosts() {
        host = AppHost.start(null);
        server = AppHost.server();
    }

    @After
    public void stopHosts() {
        host.stop();
    }

    /** Starts the app at its launcher screen and agrees to the consent if asked: the quick-login screen. */
    QuickLoginActivity startApp() {
        host.launch(SplashActivity.class, new Intent());
        MeshHost.idle();
        if (AppHost.find("tv_per_agree") != null) {
            AppHost.click(AppHost.find("tv_per_agree"));
        }
        return await(QuickLoginActivity.class);
    }

    /** Follows the screens the app starts until one of that kind is in front. */
    <T extends Activity> T await(Class<T> screen) {
        MeshHost.waitUntil(screen.getSimpleName(), () -> screen.isInstance(host.current()));
        return screen.cast(host.current());
    }

    /** Waits until the app starts the main screen; returns that intent (the main screen is not run). */
    Intent awaitMain() {
        MeshHost.waitUntil("the main screen started", () -> {
            Intent next;
            while ((next = shadowOf(app).peekNextStartedActivity()) != null && next.getComponent() == null) {
                shadowOf(app).getNextStartedActivity(); // a system screen, such as the permission request
            }
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        AppHost.click(screen.findViewById(id));
    }

    /** Taps and returns the toast that answers it (shown at once, or after the server's answer). */
    static String tapForToast(Activity screen, int id) {
        int shown = ShadowToast.shownToastCount();
        tap(screen, id);
        MeshHost.waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent with which WeChat answers a sign-in request (errCode: the user's choice), opening WXEntryActivity. */
    static Intent wechatAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_yomo";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + ThirdLoginManager.WX_APPID;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
