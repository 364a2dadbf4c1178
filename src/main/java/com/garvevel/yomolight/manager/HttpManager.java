/*
 * Builds one BaseApi on first use and returns it afterwards. It is an OkHttp client with 15-second
 * connect, read and write timeouts, a token-header interceptor and, when available, the persistent
 * cookie jar, wrapped in Retrofit with Gson conversion and RxJava2 call adapters. The base URL and
 * cookie store are fixed at that first build, so setting cloud.url later has no effect on the
 * cached instance.
 */
package com.garvevel.yomolight.manager;

import android.text.TextUtils;

import com.garvevel.yomolight.base.AppConfig;
import com.garvevel.yomolight.base.BaseApi;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求: Retrofit + Gson + RxJava2, cookie 由 PersistentCookieStore 保存。
 * 服务器地址为 AppConfig.BASE_URL, 可由系统属性 cloud.url 替换 (例如 http://127.0.0.1:8080/)。
 */
public class HttpManager {

    /**
     * 系统属性: 服务器地址, 设置后代替 AppConfig.BASE_URL
     */
    public static final String CLOUD_URL_PROPERTY = "cloud.url";

    private static final int TIMEOUT = 15;

    private static BaseApi commonApi;

    public static synchronized BaseApi getCommonApi() {
        if (commonApi == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor());
            PersistentCookieStore cookieStore = PersistentCookieStore.getInstance();
            // Without a cookie store, the client keeps OkHttp's default of sending and storing no
            // cookies.
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            commonApi = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(BaseApi.class);
        }
        return commonApi;
    }

    private static String getBaseUrl() {
        String url = System.getProperty(CLOUD_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.BASE_URL;
        }
        // The API paths are relative, so the base must end with a slash.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 登录后的请求带上 token 请求头
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The token is read on each request, so logging in or out takes effect without
            // rebuilding the client; with an empty token, the request goes out unchanged.
            String token = UserManager.getToken();
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any existing token header rather than adding a second one.
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }
}
