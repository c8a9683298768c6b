/*
 * Helpers for Android runtime permissions. An instance reports whether any of several permissions
 * is denied, checked against the application context. Static methods request one permission from
 * an Activity, optionally only when it is not yet granted. Others open this app's system settings
 * page, test for API 23 or later, and show an OK/Cancel dialog. Request results come back to the
 * Activity's onRequestPermissionsResult with the code passed in, which the constants here provide.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * 类名:PermissionsChecker
 * 动态获取权限
 */

public class PermissionsChecker {
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 0x02;
    public static final int REQUEST_PERMISSION_CALL_PHONE = 0x03;
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // The application context is held so the checker does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission. An empty argument list gives false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 起动应用的设置
     */
    public static void startAppSettings(Context mContext) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus this app's package name points the settings screen at this
        // app's details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mContext.getPackageName()));
        mContext.startActivity(intent);
    }
    /**
     * 判断是否Android6.0
     * @return 布尔
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 请求权限
     * @param mContext
     * @param permission 权限
     * @param code 响应码
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    public static void requestPermission(Context mContext,String permission,int code) {

            // mContext must be an Activity, or the cast throws ClassCastException.
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{ permission},
                    code);
    }

    /**
     * 未获得权限时请求该权限
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    public static void requestPermissionIfLacking(Context mContext,String permission,int code) {
        int permissionState = ContextCompat.checkSelfPermission((Activity) mContext,
                permission);
        // When the permission is already granted nothing is requested, so no result callback
        // arrives.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            requestPermission(mContext,permission,code);
            return;
        }

    }

    // 提示用户打开权限
    public static void showMessageOKCancel(Context mContext, String message, DialogInterface.OnClickListener okListener) {
        // The cancel button has no listener and only dismisses the dialog. A Context able to host
        // a dialog, such as an Activity, is needed.
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
