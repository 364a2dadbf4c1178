package com.garvevel.yomolight.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {

    private static final String TAG = "yomolight";

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
