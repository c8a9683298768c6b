/*
 * Clears the launcher icon badge by broadcasting a BADGE_COUNT_UPDATE intent with count 0 for this
 * package.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 清除角标数: tells the launcher (BADGE_COUNT_UPDATE broadcast) that the app icon's count is 0.
     */
    public static void resetBadgeCount(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The launch activity's class name is added only when the package has a launch intent with
        // a component; otherwise the broadcast is sent without it.
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
