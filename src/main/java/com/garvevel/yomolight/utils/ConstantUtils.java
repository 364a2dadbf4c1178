package com.garvevel.yomolight.utils;

import android.app.Application;

import java.io.File;

/**
 * Holds the application for paths. init(Application) runs in BaseApplication.onCreate, before
 * AppConfig is first read.
 */
public class ConstantUtils {

    private static ConstantUtils instance;
    private Application application;

    private ConstantUtils(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new ConstantUtils(application);
    }

    public static ConstantUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ConstantUtils.init(Application) has not been called");
        }
        return instance;
    }

    /**
     * The app's private cache directory.
     */
    public File getCacheDir() {
        return application.getCacheDir();
    }
}
