/*
 * Writes error-level messages to Logcat through android.util.Log.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
