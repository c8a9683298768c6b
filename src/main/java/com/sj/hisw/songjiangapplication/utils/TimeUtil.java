/*
 * Formats a millisecond timestamp or a Date with a given SimpleDateFormat pattern, using a new
 * formatter on each call in the default time zone. getcurDate formats today as year年month日.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	public static String getDateFormatStr(long times, String formatStr) {
		Date date = new Date(times);
		// A fresh SimpleDateFormat per call avoids sharing one instance, which is not thread-safe,
		// between threads.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
		return simpleDateFormat.format(date);
	}

	public static String getDateFormatStr(Date times, String formatStr) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
		return simpleDateFormat.format(times);
	}
	/**
	 * 返回当前日期的格式
	 */
	public static String getcurDate(){
		Date date = Calendar.getInstance().getTime();
		return getDateFormatStr(date,"yyyy年MM月dd日");

	}
}
