/*
 * Dialog for picking a start date and an end date, both preset to today, with OK and Cancel
 * buttons. The constructor inflates the layout, wires both buttons back to this dialog's onClick,
 * and registers the dialog as date-change listener on both pickers. On OK all six values go to the
 * optional OnDateSetListener in a single call; on Cancel the dialog is cancelled.
 */
package com.sj.hisw.songjiangapplication.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sj.hisw.songjiangapplication.R;

import java.util.Calendar;

/**
 * 选择日期的对话框
 *
 */

public class DateWithTimeDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    private OnDateSetListener mDateSetListener = null;
    private DatePicker start_datePicker;
    private TimePicker start_TimePicker;
    private TimePicker end_TimePicker;
    private DatePicker end_datePicker;

    /**
     * Chains through the theme constructor to the listener constructor with a null listener, so OK
     * then reports nothing.
     */
    public DateWithTimeDialog(Context context) {
        this(context, 0);
    }

    public DateWithTimeDialog(Context context, OnDateSetListener dateSetListener) {
        super(context, 0);
        mDateSetListener = dateSetListener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice_time_layout, null);
        setView(view);
        setButton(DialogInterface.BUTTON_POSITIVE,"确定",this);
        setButton(DialogInterface.BUTTON_NEGATIVE,"取消",this);

        start_datePicker = (DatePicker)view.findViewById(R.id.start_date);
        end_datePicker = (DatePicker)view.findViewById(R.id.end_date);

        // Calendar months are zero-based, the same base DatePicker.init expects, so for 15 March
        // both pickers start with month 2.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        start_datePicker.init(year, month, day, this);
        end_datePicker.init(year, month, day, this);
    }

    /**
     * The theme argument is not used; the dialog is always built with theme 0 and no listener.
     */
    public DateWithTimeDialog(Context context, int theme) {
        this(context, null);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (mDateSetListener != null) {
                    // Clearing focus first lets a value still being typed into a picker's text
                    // field be committed before it is read.
                    start_datePicker.clearFocus();
                    end_datePicker.clearFocus();

                    mDateSetListener.onDateSet(start_datePicker.getYear(), start_datePicker.getMonth(), start_datePicker.getDayOfMonth(),
                                                end_datePicker.getYear(), end_datePicker.getMonth(), end_datePicker.getDayOfMonth());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;

        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Re-initialises whichever picker fired with the value it reported, keeping this dialog
        // registered as its listener; ids are compared because both pickers share this one
        // callback.
        if (view.getId() == R.id.start_date) {
            start_datePicker.init(year,monthOfYear,dayOfMonth,this);
        }

        if (view.getId() == R.id.end_date) {
            end_datePicker.init(year,monthOfYear,dayOfMonth,this);
        }

    }

    /**
     *日期改变的时间处理
    **/
    public interface OnDateSetListener {
        public void onDateSet(int start_Year, int start_Month, int start_DayOfMonth,
                              int end_Year, int end_Month, int end_DayOfMonth);
    }

}
