/*
 * Re-exposes the inherited SideBar letter bar with a listener type of its own; the constructors
 * and the setter only pass through to SideBar, so drawing and touch handling stay there.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 专委会列表的字母索引条, the same A-Z bar as SideBar with its own listener type.
 */
public class ZhuanSideBar extends SideBar {

    public ZhuanSideBar(Context context) {
        super(context);
    }

    public ZhuanSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        super.setOnTouchingLetterChangedListener(listener);
    }

    public interface OnTouchingLetterChangedListener extends SideBar.OnTouchingLetterChangedListener {
    }
}
