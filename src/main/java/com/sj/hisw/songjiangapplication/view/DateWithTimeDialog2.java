/*
 * Dialog for picking a start time and an end time of day, both in 24-hour mode and preset to the
 * current hour and minute. The constructor inflates the layout, finds the two TimePickers under
 * the start_date and end_date ids, and wires OK and Cancel to this dialog's onClick. OK hands both
 * times to the optional OnDateSetListener, and Cancel cancels the dialog.
 */
package com.sj.hisw.songjiangapplication.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.sj.hisw.songjiangapplication.R;

import java.util.Calendar;

/**
 * 选择时间段的对话框
 *
 */

public class DateWithTimeDialog2 extends AlertDialog implements android.content.DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {

    private OnDateSetListener mDateSetListener = null;
    
    private TimePicker start_TimePicker;
    private TimePicker end_TimePicker;

    /**
     * Chains via the theme constructor to the listener constructor with a null listener, so OK
     * passes nothing on.
     */
    public DateWithTimeDialog2(Context context) {
        this(context, 0);
    }

    public DateWithTimeDialog2(Context context, OnDateSetListener dateSetListener) {
        super(context, 0);
        mDateSetListener = dateSetListener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice_time_layout1, null);
        setView(view);
        setButton(DialogInterface.BUTTON_POSITIVE,"确定",this);
        setButton(DialogInterface.BUTTON_NEGATIVE,"取消",this);

        start_TimePicker = (TimePicker)view.findViewById(R.id.start_date);
        end_TimePicker = (TimePicker)view.findViewById(R.id.end_date);

        Calendar calendar = Calendar.getInstance();
        
        // HOUR_OF_DAY runs 0 to 23, matching the 24-hour view set below, so at 2:05 pm both
        // pickers start at 14 and 5.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        start_TimePicker.setIs24HourView(true);
        end_TimePicker.setIs24HourView(true);
        
        start_TimePicker.setCurrentHour(hour);
        start_TimePicker.setCurrentMinute(minute);
        
        end_TimePicker.setCurrentHour(hour);
        end_TimePicker.setCurrentMinute(minute);
    }

    public DateWithTimeDialog2(Context context, int theme) {
        this(context, null);
    }
    
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Writes the reported time back into the picker whose id matches; the two ids are checked
        // separately because one callback serves both pickers.
        if (view.getId() == R.id.start_date) {
            start_TimePicker.setCurrentHour(hourOfDay);
            start_TimePicker.setCurrentMinute(minute);
        }

        if (view.getId() == R.id.end_date) {
            end_TimePicker.setCurrentHour(hourOfDay);
            end_TimePicker.setCurrentMinute(minute);
        }
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (mDateSetListener != null) {
                    // Focus is cleared so a number still being typed into a picker is committed
                    // before it is read; the Integer getters are unboxed into the int arguments.
                    start_TimePicker.clearFocus();
                    end_TimePicker.clearFocus();

                    mDateSetListener.onDateSet(start_TimePicker.getCurrentHour(), start_TimePicker.getCurrentMinute(),
                            end_TimePicker.getCurrentHour(), end_TimePicker.getCurrentMinute());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;

        }
    }


    /**
     *日期改变的时间处理
    **/
    public interface OnDateSetListener {
        public void onDateSet(int start_Hour, int start_Minute,
        						int end_Hour, int end_Minute);
    }

}
