/*
 * Keeps OkHttp cookies in memory and mirrors them into one SharedPreferences string, a JSON list
 * of "domain|path|Set-Cookie" entries, so they survive a restart. The constructor loads and parses
 * that list and drops expired cookies; saveFromResponse replaces cookies by name, domain and path
 * and writes the whole list back; loadForRequest prunes expired cookies and returns those that
 * match the URL. getInstance returns null until init has run.
 */
package com.garvevel.yomolight.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 CookieJar, cookie 以 Set-Cookie 文本保存在 SharedPreferences 中, 重启后仍然有效。
 * 在 BaseApplication 中 init。
 */
public class PersistentCookieStore implements CookieJar {

    private static final String COOKIE_PREFS = "cookie_prefs";
    private static final String KEY_COOKIES = "cookies";

    private static PersistentCookieStore instance;

    private final SharedPreferences preferences;
    private final List<Cookie> cookies = new ArrayList<>();
    private final Gson gson = new Gson();

    public static void init(Context context) {
        instance = new PersistentCookieStore(context.getApplicationContext());
    }

    public static PersistentCookieStore getInstance() {
        return instance;
    }

    private PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_COOKIES, null);
        if (json != null) {
            List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                for (String setCookie : list) {
                    // Each entry is "domain|path|Set-Cookie"; the cookie is parsed back against its own
                    // domain and path, so host-only and domain cookies keep their form.
                    Cookie cookie = parse(setCookie);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
        }
        removeExpired();
    }

    /**
     * Splits on the first two '|' only, so a '|' inside the cookie text stays in parts[2]. The URL
     * is rebuilt from the stored domain and path, and Cookie.parse gives null when the cookie does
     * not fit that URL; the caller skips any entry that yields null.
     */
    private Cookie parse(String text) {
        // Stored as "domain|path|Set-Cookie"
        String[] parts = text.split("\\|", 3);
        if (parts.length != 3) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("http://" + parts[0] + parts[1]);
        if (url == null) {
            return null;
        }
        return Cookie.parse(url, parts[2]);
    }

    /**
     * Compares expiresAt with the wall clock; a cookie whose expiry equals the current millisecond
     * is kept.
     */
    private void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expiresAt() < now) {
                iterator.remove();
            }
        }
    }

    private void persist() {
        List<String> list = new ArrayList<>();
        // Session cookies are kept too, like the login itself, which outlives a restart.
        for (Cookie cookie : cookies) {
            list.add(cookie.domain() + "|" + cookie.path() + "|" + cookie.toString());
        }
        // The whole list is rewritten on every save; apply writes to disk in the background.
        preferences.edit().putString(KEY_COOKIES, gson.toJson(list)).apply();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // A cookie with the same name, domain and path replaces the stored one; an expired one
            // only deletes it.
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            // A cookie that has already expired when it arrives is not added, so a server-sent
            // expiry only removes the stored one.
            if (cookie.expiresAt() >= System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        persist();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        removeExpired();
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * 清除所有 cookie
     */
    public synchronized void removeAll() {
        // Clears memory and the stored key together, so the next start loads nothing.
        cookies.clear();
        preferences.edit().remove(KEY_COOKIES).apply();
    }
}
