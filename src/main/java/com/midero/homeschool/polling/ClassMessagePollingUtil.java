/*
 * Schedules one wake-up alarm that starts MessageNotifyService one minute later in debug mode and
 * four minutes later otherwise. The service calls startPollingService again on each run, so
 * polling repeats as a chain of single alarms. stopPollingService cancels the pending alarm.
 */
package com.midero.homeschool.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.data.SystemConfig;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.Calendar;

/**
 * 班级通知轮询
 */
public class ClassMessagePollingUtil {

	public static void startPollingService(Context context) {
		PreferenceUtil.getBoolean(context,
				"is_class_msg_poll_over", false);
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, MessageNotifyService.class);
		// FLAG_CANCEL_CURRENT with request code 0 and the same service intent cancels the previous
		// PendingIntent, so each call leaves only one pending alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		if (SystemConfig.IS_DEBUG_MODEL) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 1);

			// set fires once; any further run comes only from the service rescheduling itself.
			manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pendingIntent);
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 4);
			manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pendingIntent);
		}
	}

	public static void stopPollingService(Context context) {
		PreferenceUtil.getBoolean(context,
				"is_class_msg_poll_over", true);

		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// must match the intent used in startPollingService so the alarm is found
		Intent intent = new Intent(context, MessageNotifyService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Cancelling the old PendingIntent and then the alarm keeps the next scheduled start from
		// happening.
		manager.cancel(pendingIntent);
	}

}
