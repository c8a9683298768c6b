package com.sj.hisw.songjiangapplication.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片 (pinch, double tap and drag), built on uk.co.senab.photoview.PhotoView.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开启缩放
     */
    public void enable() {
        setZoomable(true);
    }
}
