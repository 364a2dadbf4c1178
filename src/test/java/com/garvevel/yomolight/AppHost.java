package com.garvevel.yomolight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.UserManager;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import cloudserver.CloudServer;

/**
 * Test host for the app: the cloud server replacement (one per JVM, on a free loopback port, which the setting cloud.url
 * points the app at), the lamps of the mesh stand-in, and a small driver that follows the screens the app starts.
 */
public final class AppHost {

    private static CloudServer server;
    private static int accounts;

    public final MeshHost mesh;
    private final Deque<Activity> screens = new ArrayDeque<>();

    private AppHost(String lamps) {
        server();
        mesh = MeshHost.start(lamps);
    }

    /** Starts the hosts; lamps as the setting mesh.lamps takes them, null for its default. */
    public static AppHost start(String lamps) {
        return new AppHost(lamps);
    }

    public void stop() {
        mesh.stop();
    }

    public static synchronized CloudServer server() {
        if (server == null) {
            try {
                server = CloudServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(HttpManager.CLOUD_URL_PROPERTY, "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** A new phone number, unknown to the server. */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++accounts) % 100_000_000L);
    }

    /**
     * Signs a new phone account up on the server (SMS code, password) and keeps its login the way the app's phone
     * login does; the consent is given. Returns the account.
     */
    public static LoginInfo signUp(String password) {
        server();
        String phone = newPhone();
        HttpManager.getCommonApi().getCaptchaCode(phone, 1).blockingFirst();
        HttpManager.getCommonApi().quickLogin(phone, server.lastCode(phone)).blockingFirst();
        BaseResponse<LoginInfo> login = HttpManager.getCommonApi().setPassword(phone, password).blockingFirst();
        LoginInfo info = login.getResult();
        UserManager.setisAgree(true);
        UserManager.saveToken(info.getToken());
        UserManager.saveUserInfo(info.getId(), info.getAvatar(), info.getName(), "phone");
        UserManager.setisLogin(true);
        UserManager.setNotSync(true);
        return info;
    }

    /** Launches a screen and makes it the current one. */
    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        screens.push(activity);
        return activity;
    }

    /** The screen in front: the one the current screen started, or the one below a screen that finished. */
    public Activity current() {
        while (!screens.isEmpty()) {
            Activity top = screens.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                continue; // a system screen, such as the permission request
            } else if (next != null) {
                try {
                    launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (top.isFinishing()) {
                screens.pop();
            } else {
                return top;
            }
        }
        return null;
    }

    /** The view with that id name in any window shown, or null. */
    public static View find(String idName) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Taps a view and lets the main looper run (the bindings' clicks are re-enabled by a posted task). */
    public static void click(View view) {
        view.performClick();
        MeshHost.idle();
    }

    /** What the windows shown hold: texts, hints in brackets, and image views by id name. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown()) {
                out.append("== ").append(name.replaceAll(".*\\.(\\w+)/.*", "$1")).append('\n');
                describe(root, out);
            }
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null || view instanceof EditText) {
                out.append(text.length() > 0 ? text : "[" + hint + "]");
                out.append(id != null ? "  (" + id + (view instanceof EditText ? ", input" : "") + ")" : "").append('\n');
            }
        } else if (id != null && !(view instanceof ViewGroup)) {
            out.append("<").append(id).append(view.isSelected() ? ", selected" : "").append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
