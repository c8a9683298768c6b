/*
 * Sends HTTP requests through okhttpfinal's HttpRequest. init must run first with a Context. post
 * then puts getBaseUrl in front of the path and adds the current user's id and access token
 * through withUser. get sends the given full URL and params unchanged. The stored application
 * context is the only shared state.
 */
package com.sj.hisw.songjiangapplication.http;

import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import android.content.Context;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

/**
 * 网络请求：post 的路径相对于服务器地址，get 用完整地址。
 * 服务器地址取设置 songjiang.server（系统属性），没有时用 RelativeURL.BASE_URL。
 * 每个请求都带上当前用户的 userId 和 accessToken。
 */
public class HttpHelper {
    private static Context context;

    public static void init(Context appContext) {
        // The application context is kept rather than the one passed in, so the static field does
        // not hold on to a short-lived Activity.
        context = appContext.getApplicationContext();
    }

    public static String getBaseUrl() {
        // A set songjiang.server system property wins over RelativeURL.BASE_URL.
        return System.getProperty("songjiang.server", RelativeURL.BASE_URL);
    }

    public static <T> void post(String path, RequestParams params, BaseHttpRequestCallback<T> callback) {
        HttpRequest.post(getBaseUrl() + path, withUser(params), callback);
    }

    public static <T> void get(String url, RequestParams params, BaseHttpRequestCallback<T> callback) {
        HttpRequest.get(url, params, callback);
    }

    private static RequestParams withUser(RequestParams params) {
        // Before init, context is null and no user fields are added.
        UserInfo user = context == null ? null : AppHelper.getUserInfo(context);
        if (user != null) {
            // Values the caller already set are kept; only missing ones are filled in.
            if (!params.has("userId")) {
                params.addFormDataPart("userId", user.getId());
            }
            if (!params.has("accessToken")) {
                params.addFormDataPart("accessToken", user.getAccessToken());
            }
        }
        return params;
    }
}
