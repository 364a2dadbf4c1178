/*
 * Static helper that does nothing when PersistentCookieStore.getInstance returns null and
 * otherwise removes every stored cookie.
 */
package com.garvevel.yomolight.manager;

/**
 * 网络请求 cookie 的管理
 */
public class CookiesManager {

    /**
     * 退出登录时清除所有 cookie
     */
    public static void clearAllCookies() {
        PersistentCookieStore cookieStore = PersistentCookieStore.getInstance();
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
    }
}
