package com.sj.hisw.songjiangapplication.utils;

import android.util.Log;

/**
 * 调试日志, used where an exception is only logged.
 */
public class LogDebug {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
