/*
 * Logs elapsed time between checkpoints through static state that every caller shares. The first
 * printLog call sets both the running baseline and the start time, so its own gap is zero. Each
 * later call logs the time since the previous call, and printTotalTime logs the time since that
 * first call.
 */
package com.midero.homeschool.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	private static final String TAG = "TimeUtils";
	private static boolean mFirstPrintMsg = true;
	private static String mOldMsg;
	private static long mTotalTime = 0;
	private static long mOldTime = 0;

	public static void printLog(String msg) {
		long mCurrentTime = new Date().getTime();
		if (mFirstPrintMsg) {
			mFirstPrintMsg = false;
			mTotalTime = mCurrentTime;
			mOldTime = mCurrentTime;
			mOldMsg = msg;
		}
		Log.d(TAG, "打印时间:" + getCurrentDate(mCurrentTime));
		// Subtraction happens before mOldTime is updated, so the gap is measured against the
		// previous call.
		long between = mCurrentTime - mOldTime;
		Log.d(TAG, msg + "-距离-" + mOldMsg + "(耗时 " + getMsg(between) + ")");
		mOldTime = mCurrentTime;
		mOldMsg = msg;
	}

	public static void printTotalTime() {
		long mCurrentTime = new Date().getTime();
		mCurrentTime = mCurrentTime - mTotalTime;
		Log.d(TAG, "总耗时:" + getMsg(mCurrentTime));
	}

	public static String getCurrentDate(long mCurrentTime) {
		// HH is the 24-hour clock.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// format takes the long as a Number holding epoch milliseconds.
		return myFmt.format(mCurrentTime);
	}

	/**
	 * Splits milliseconds into days, hours, minutes, seconds and millis and omits leading zero
	 * units; 3723004 gives hours 1, minutes 2, seconds 3, millis 4, printed as 1小时2分3秒4毫秒, and 0
	 * gives 0毫秒.
	 */
	public static String getMsg(long mCurrentTime) {
		long days = mCurrentTime / (1000 * 60 * 60 * 24);
		long hours = (mCurrentTime / (1000 * 60 * 60)) - (days * 24);
		long minutes = (mCurrentTime / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
		long seconds = (mCurrentTime / (1000)) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
		long millis = (mCurrentTime) - (days * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)
				- (seconds * 1000);
		if (days != 0) {
			return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒" + millis + "毫秒";
		} else if (hours != 0) {
			return hours + "小时" + minutes + "分" + seconds + "秒" + millis + "毫秒";
		} else if (minutes != 0) {
			return minutes + "分" + seconds + "秒" + millis + "毫秒";
		} else if (seconds != 0) {
			return seconds + "秒" + millis + "毫秒";
		} else if (millis != 0) {
			return millis + "毫秒";
		} else {
			return millis + "毫秒";
		}
	}
}
