/*
 * Schedules or cancels a single wake-up alarm that starts CommentsService, recording in the
 * is_poll_over preference whether polling has been stopped.
 */
package com.midero.homeschool.msg.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.Calendar;

public class PollingUtil {
	
    // 开启轮询服务
     public static  void startPollingService(Context context) {
    	// The flag is cleared before the alarm is set.
    	PreferenceUtil.putBoolean(context, "is_poll_over", false);	
    	AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(context, CommentsService.class);
		intent.setAction("com.midero.homeschool.msg.service.CommentsService");
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same target and request
		// code.
		PendingIntent nIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar c = Calendar.getInstance();
		// Fires once, 4 × 60 = 240 seconds from now.
		c.add(Calendar.SECOND, 4 * 60);// 延时4分钟执行
		manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				nIntent);
    }
 
    // 停止轮询服务
    public static  void stopPollingService(Context context) {
    	PreferenceUtil.putBoolean(context, "is_poll_over", true);	
       	AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Built with the same target, action and request code 0 as in startPollingService, so
		// cancel matches the alarm set there.
		Intent intent = new Intent(context, CommentsService.class);
		intent.setAction("com.midero.homeschool.msg.service.CommentsService");
		PendingIntent sender = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		manager.cancel(sender);
    }
}
