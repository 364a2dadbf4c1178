package com.garvevel.yomolight.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, one preferences file. init(Context) runs in BaseApplication.onCreate.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "yomolight_config";
    private static SharedPreferencesUtils instance;
    private SharedPreferences sp;

    private SharedPreferencesUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPreferencesUtils(context);
    }

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SharedPreferencesUtils.init(Context) has not been called");
        }
        return instance;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * "" when the key is missing, so callers can compare the value without a null check.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * false when the key is missing.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * Removes the key whatever type its value has.
     */
    public void removeString(String key) {
        sp.edit().remove(key).apply();
    }
}
