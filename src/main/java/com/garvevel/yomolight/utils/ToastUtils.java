package com.garvevel.yomolight.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.garvevel.yomolight.base.BaseApplication;

/**
 * Toasts. Each call may come from any thread: off the main thread the toast is posted to it.
 */
public class ToastUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses the application set in BaseApplication.onCreate.
     */
    public static void showToast(String msg) {
        showToast(BaseApplication.getmApplication(), msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    /**
     * A long toast in the middle of the screen, for messages of several lines.
     */
    public static void showLongToastView(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, true);
    }

    private static void show(Context context, final String msg, final int duration, final boolean center) {
        if (context == null) {
            context = BaseApplication.getmApplication();
        }
        if (context == null || msg == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
