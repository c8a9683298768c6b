package com.sj.hisw.songjiangapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sj.hisw.songjiangapplication.activity.ContactActivity1;
import com.sj.hisw.songjiangapplication.activity.ContactActivity2;
import com.sj.hisw.songjiangapplication.activity.ZhuanActivity1;

/**
 * 页面跳转工具类
 */
public class ActivityUtils {

    public static void to(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void to(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity (adapters pass the Activity they were created with).
     */
    public static void toForResult(Context context, Class<?> cls, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, cls), requestCode);
    }

    public static void toForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 联系人选择/查看 (ContactActivity1). type is ContactActivity1's mode, e.g. 109 picks people of
     * group 163 and 100 lists a group; it is also the request code.
     */
    public static void toContactActivity(Context context, int type, String beforeTitle, String title,
                                         String contactId, String beforeId, String workflag) {
        toForResult(context, ContactActivity1.class, contactBundle(type, beforeTitle, title, contactId, beforeId, workflag), type);
    }

    /**
     * 查看分组联系人 (ContactActivity1, 106 = view only, A-Z with the side bar and search). Type 106
     * loads the people of "groupId", so here it is the group shown (contactId).
     */
    public static void toContactActivity1(Context context, int type, String beforeTitle, String title,
                                          String contactId, String beforeId, String workflag) {
        Bundle bd = contactBundle(type, beforeTitle, title, contactId, beforeId, workflag);
        bd.putString("groupId", contactId);
        toForResult(context, ContactActivity1.class, bd, type);
    }

    /**
     * 委员履职查阅 (ContactActivity2), with the year whose scores are shown.
     */
    public static void toContactActivity2(Context context, int type, String beforeTitle, String title,
                                          String contactId, String beforeId, String workflag, String year) {
        Bundle bd = contactBundle(type, beforeTitle, title, contactId, beforeId, workflag);
        bd.putString("year", year);
        toForResult(context, ContactActivity2.class, bd, type);
    }

    /**
     * 专委会成员 (ZhuanActivity1), without "year" and "isshow".
     */
    public static void toZhuanActivity1(Context context, int type, String beforeTitle, String title,
                                        String contactId, String beforeId, String workflag) {
        toForResult(context, ZhuanActivity1.class, contactBundle(type, beforeTitle, title, contactId, beforeId, workflag), type);
    }

    /**
     * The extras the contact screens read: contactId is the group whose members are loaded and
     * also the "index" under which picks are kept in CreateNoticeActivity.values; beforeId (the
     * parent group) becomes "groupId".
     */
    private static Bundle contactBundle(int type, String beforeTitle, String title, String contactId,
                                        String beforeId, String workflag) {
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        bd.putString("beforeTitle", beforeTitle);
        bd.putString("title", title);
        bd.putString("contactId", contactId);
        bd.putString("workflag", workflag);
        bd.putString("index", contactId);
        bd.putString("groupId", beforeId);
        return bd;
    }
}
