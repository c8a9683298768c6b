/*
 * Builds a loading dialog entirely in code: a vertical, centred LinearLayout with a progress
 * spinner above one text line, on a rounded translucent black panel. Sizes are written in dp and
 * turned into pixels with the screen density. show(String) swaps the message text before showing.
 */
package com.sj.hisw.songjiangapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: a spinner over a message on a dark rounded panel. It cannot be dismissed by
 * touching outside it.
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Density turns dp into pixels: at density 2 the padding of 20 becomes 40 px and the
        // corner radius of 8 becomes 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);

        layout.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setPadding(0, (int) (10 * density), 0, 0);
        tvMessage.setText("加载中...");
        layout.addView(tvMessage);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog with the given message, e.g. "正在签到".
     */
    public void show(String message) {
        tvMessage.setText(message);
        show();
    }
}
