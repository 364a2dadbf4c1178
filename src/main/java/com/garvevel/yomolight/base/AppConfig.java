/*
 * Holds the server base URLs (debug and release point at the same host) and data and cache paths
 * under the directory that ConstantUtils.getCacheDir returns.
 */
package com.garvevel.yomolight.base;

import com.garvevel.yomolight.utils.ConstantUtils;

public class AppConfig {

   public static final String DEBUG_BASE_URL = "http://app-server.example";
    public static final String BASE_URL = "http://app-server.example";

    /**
     * This is evaluated once, when AppConfig is first loaded, so it relies on ConstantUtils being
     * ready at that moment. BaseApplication.onCreate initializes ConstantUtils.
     */
    public static final String PATH_DATA = ConstantUtils.getInstance().getCacheDir().getAbsolutePath() + "/data";
    public static final String PATH_CACHE = PATH_DATA + "/Cache";
}
