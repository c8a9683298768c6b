/*
 * Draws 27 index labels (A to Z and "#") in equal horizontal bands down its height and turns
 * touches into letter picks. dispatchTouchEvent maps the touch's y to a band index and stores it
 * in choose. It calls the listener and updates the bubble TextView only when that index changes,
 * and on lift or cancel it clears choose and hides the bubble. onDraw then highlights the chosen
 * label. The listener and the bubble are both optional, since each is checked for null before use.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧A-Z字母索引条. Touching or sliding over a letter reports it to the listener and shows it in
 * the bubble TextView given to setTextView; lifting the finger hides the bubble.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each label gets an equal share of the height, e.g. 540px gives 20px per label.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centres each label horizontally using half its measured width.
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The text baseline sits at the bottom of the label's band, so label i is drawn in
            // band i.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Uses the same banding as onDraw: y 250 in a 540px bar gives 250/540*27 = 12.5, cast to
        // 12, "M". A touch beyond the bottom gives 27 or more and is ignored below, while
        // truncation toward zero maps a touch just above the top to 0, "A".
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling clears the highlight and the background, so the next touch
            // reports a letter again even if it is the same one.
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(Color.parseColor("#33000000"));
            // Reports only on a change, so sliding within one band does not call the listener
            // again.
            if (c != choose && c >= 0 && c < LETTERS.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(LETTERS[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
            }
        }
        invalidate();
        // Returning true consumes every touch, so the whole gesture from down to up stays with
        // this view.
        return true;
    }

    /**
     * 触摸字母改变的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
