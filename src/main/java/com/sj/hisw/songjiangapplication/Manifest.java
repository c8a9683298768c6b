/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.sj.hisw.songjiangapplication;

public final class Manifest {
    public static final class permission {
        public static final String songjiangapplication="getui.permission.GetuiService.com.sj.hisw.songjiangapplication";
    }
}
