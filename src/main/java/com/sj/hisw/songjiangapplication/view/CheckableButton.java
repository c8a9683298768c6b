/*
 * Turns a TextView into a two-state toggle. Each click flips mChecked through toggle and
 * setChecked, which refreshes the drawable state and notifies the listener. onCreateDrawableState
 * then adds state_checked while checked, so selectors can style the button by that state.
 */
package com.sj.hisw.songjiangapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 可选中的文字按钮: a click toggles the checked state, which is reported to the listener and
 * exposed as android:state_checked for the background and text color selectors.
 */
public class CheckableButton extends TextView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckableButton(Context context) {
        this(context, null);
    }

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so neither the listener nor the drawable
        // state hears about a non-change.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so an OnClickListener already sees the new
        // checked value.
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for because mergeDrawableStates writes state_checked into the
        // array's free space.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * 选中状态改变的回调
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableButton buttonView, boolean isChecked);
    }
}
