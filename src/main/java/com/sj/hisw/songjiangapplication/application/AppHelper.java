/*
 * Stores the app's session state in one private SharedPreferences file: the logged-in user as
 * fastjson text, the login flag, the role, the push client id and unread counts. Each read and
 * write goes through prefs. Setters commit with apply, which changes the in-memory values at once
 * and writes to disk in the background.
 */
package com.sj.hisw.songjiangapplication.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

/**
 * 登录状态、当前用户、角色、推送id和未读数，保存在SharedPreferences里。
 * 角色：0 委员，1 工作人员，-1 未登录。
 */
public class AppHelper {
    private static final String PREFS = "songjiang";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_ROLE = "curRose";
    private static final String KEY_CLIENT_ID = "clientId";
    /**
     * Prefixes keep the two unread-count families apart. For example, key "official" is stored as
     * "weidu_official" for members and "work_weidu_official" for staff.
     */
    private static final String KEY_WEIDU = "weidu_";
    private static final String KEY_WORK_WEIDU = "work_weidu_";

    /**
     * Goes through the application context, so any Context reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // A null user stores a null string, which removes the key, and getUserInfo then returns
        // null.
        prefs(context).edit().putString(KEY_USER, userInfo == null ? null : JSON.toJSONString(userInfo)).apply();
    }

    public static UserInfo getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    /**
     * Leaves the stored role unchanged; use the three-argument form to set both together.
     */
    public static void setLoginState(Context context, boolean isLogin) {
        prefs(context).edit().putBoolean(KEY_LOGIN, isLogin).apply();
    }

    public static void setLoginState(Context context, boolean isLogin, int role) {
        prefs(context).edit().putBoolean(KEY_LOGIN, isLogin).putInt(KEY_ROLE, role).apply();
    }

    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean(KEY_LOGIN, false);
    }

    public static int getCurRosr(Context context) {
        // Returns -1 when no role has been stored.
        return prefs(context).getInt(KEY_ROLE, -1);
    }

    public static void saveClientId(Context context, String clientId) {
        prefs(context).edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    public static String getClientId(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    /** 委员端未读数，key："official"、"test" */
    public static int getWeiDu(Context context, String key) {
        return prefs(context).getInt(KEY_WEIDU + key, 0);
    }

    public static void setWeiDu(Context context, int count, String key) {
        prefs(context).edit().putInt(KEY_WEIDU + key, count).apply();
    }

    /** 工作人员端未读数，key："official"、"test"、"aboutme" */
    public static int getWorkWeiDu(Context context, String key) {
        return prefs(context).getInt(KEY_WORK_WEIDU + key, 0);
    }

    public static void setWorkWeiDu(Context context, int count, String key) {
        prefs(context).edit().putInt(KEY_WORK_WEIDU + key, count).apply();
    }
}
