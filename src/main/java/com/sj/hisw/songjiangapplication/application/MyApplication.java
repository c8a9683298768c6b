/*
 * Holds the current year and the year before it, and hands the application to HttpHelper when the
 * process starts.
 */
package com.sj.hisw.songjiangapplication.application;

import android.app.Application;

import com.sj.hisw.songjiangapplication.http.HttpHelper;

import java.util.Calendar;

public class MyApplication extends Application {
    /** 当前年份 */
    public static String curYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    /** 上一年 */
    public static int before = Calendar.getInstance().get(Calendar.YEAR) - 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created.
        HttpHelper.init(this);
    }
}
