package com.sj.hisw.songjiangapplication.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 应用与设备信息
 */
public class PackageUtils {

    /**
     * 获取SIM卡序列号, sent as the device uuid when signing in. Needs READ_PHONE_STATE; null or
     * empty when the device has no SIM.
     */
    public static String getSIMCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * 版本名, from the manifest's versionName.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
