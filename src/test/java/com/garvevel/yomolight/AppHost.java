package com.garvevel.yomolight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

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
    /** each screen the app started, with the intent that started it */
    private final Map<Activity, Intent> startedWith = new IdentityHashMap<>();
    private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

    private AppHost(String lamps) {
        server();
        mesh = MeshHost.start(lamps);
    }

    /** Starts the hosts; lamps as the setting mesh.lamps takes them, null for its default. */
    public static AppHost start(String lamps) {
        return new AppHost(lamps);
    }

    public void stop() {
        if (!screens.isEmpty()) {
            MeshHost.pass(400); // what the screens still animate (the control screen's bars) runs on views that stand
        }
        // the screens still open close with the test, so that none outlives it (on the event bus, for one)
        for (Activity screen : screens) {
            ActivityController<?> controller = controllers.remove(screen);
            if (controller != null && !screen.isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        screens.clear();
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

    /** Follows the link of the last mail the server sent to that address, as its reader would; returns the page. */
    public static String followMailLink(String email) {
        try (java.io.InputStream in = new java.net.URL(server().lastMailLink(email)).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("<[^>]*>", "");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches a screen and makes it the current one. */
    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
        screens.push(activity);
        return activity;
    }

    /** Pauses and resumes a screen, as the system does when the user comes back to it from a screen above (it runs its onResume). */
    public void returnTo(Activity screen) {
        controllers.get(screen).pause().resume();
        MeshHost.idle();
    }

    /** Sends a screen to the background, as the home key does: paused, its state saved, stopped. */
    public void toBackground(Activity screen) {
        controllers.get(screen).pause().saveInstanceState(new Bundle()).stop();
    }

    /** Brings a screen back from the background. */
    public void toForeground(Activity screen) {
        controllers.get(screen).restart().resume();
        MeshHost.idle();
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
                    startedWith.put(launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (top.isFinishing()) {
                screens.pop();
                deliverResult(top, screens.peek());
                destroy(top);
            } else {
                Activity closed = null;
                for (Activity screen : screens) {
                    if (screen.isFinishing()) {
                        closed = screen; // closed beneath the top, as log out closes every screen
                    }
                }
                if (closed == null) {
                    return top;
                }
                screens.remove(closed);
                startedWith.remove(closed);
                destroy(closed);
            }
        }
        return null;
    }

    /** The system destroys each finished screen. */
    private void destroy(Activity finished) {
        ActivityController<?> controller = controllers.remove(finished);
        if (controller != null && !finished.isDestroyed()) {
            controller.pause().stop().destroy();
            MeshHost.idle();
        }
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private void deliverResult(Activity finished, Activity below) {
        Intent request = startedWith.remove(finished);
        if (request == null || below == null) {
            return;
        }
        try {
            shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result to hand back
        }
        MeshHost.idle();
    }

    /** The view with that id name in any window shown, or null. */
    public static View find(String idName) {
        return find(idName, 1);
    }

    /** The n-th shown view (from 1, in layout order) with that id name, in the top window that shows one; or null. */
    public static View find(String idName, int n) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            java.util.List<View> shown = new java.util.ArrayList<>();
            if (id != 0) {
                collect(root, id, shown);
            }
            if (!shown.isEmpty()) {
                return shown.size() >= n ? shown.get(n - 1) : null;
            }
        }
        return null;
    }

    private static void collect(View view, int id, java.util.List<View> shown) {
        if (view.getId() == id && view.isShown()) {
            shown.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, shown);
            }
        }
    }

    /** The nearest clickable view (itself or a parent) of a shown text view with exactly that text, in any window; or null. */
    public static View findText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = findText(windows.getRootView(names[i]), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses a view (or its nearest long-clickable parent) and lets the main looper run. */
    public static void longClick(View view) {
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        MeshHost.idle();
    }

    /** Slides a seek bar to about that value as a finger would (down and up at its place), and lets the main looper run. */
    public static void slide(android.widget.SeekBar bar, int value) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (value - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        MeshHost.idle();
    }

    /**
     * Drags across a view that is no seek bar, as a finger would: down where its fill ends (its first child's right
     * edge, or its left edge), a move to that percent of its width, up after a press longer than a tap; then lets the
     * main looper run.
     */
    public static void drag(View view, int percent) {
        float from = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? Math.max(0, ((ViewGroup) view).getChildAt(0).getRight() - 1) : 0;
        float to = view.getWidth() * percent / 100f;
        float y = view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, to, y, 0));
        MeshHost.pass(150);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, to, y, 0));
        MeshHost.idle();
    }

    /** Taps a view and lets the main looper run (the bindings' clicks are re-enabled by a posted task). */
    public static void click(View view) {
        view.performClick();
        MeshHost.idle();
    }

    /** What the windows shown hold: texts, hints in brackets, and image views by id name. */
    public static String screen() {
        return screen(null);
    }

    /** What the windows of that screen (its own and its dialogs') hold; all windows shown for null. */
    public static String screen(Activity front) {
        StringBuilder out = new StringBuilder();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.isShown() && (front == null || name.contains("/" + front.getClass().getName() + "/"))) {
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
