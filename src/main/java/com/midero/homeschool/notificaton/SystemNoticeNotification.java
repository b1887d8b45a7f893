/*
 * Turns a pushed system notice into a status-bar notice whose title depends on the notice type,
 * and cancels it by notice id. Types not listed in the switch leave the title empty, and then
 * nothing is posted. Vibration and sound follow the same user preferences used for class messages,
 * and tapping the notice returns to the main screen.
 */
package com.midero.homeschool.notificaton;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.Date;

public class SystemNoticeNotification
{

	@SuppressWarnings("deprecation")
	public static void showSystemNotice(Context context, SysNotice notice)
	{
		String contentTitle = "";
		// Five types (2000, 2001, 2002, 2005, 2020) share the class-info title, while 2010, 2011
		// and 2012 each get their own verification title. For example, 2011 maps to the
		// refuse_verify string, while 2003 falls through with an empty title.
		switch (notice.type)
		{
			case 2000:
				contentTitle = context.getResources().getString(R.string.notification_class_info);
				break;
			case 2001:
				contentTitle = context.getResources().getString(R.string.notification_class_info);
				break;
			case 2002:
				contentTitle = context.getResources().getString(R.string.notification_class_info);
				break;
			case 2005:
				contentTitle = context.getResources().getString(R.string.notification_class_info);
				break;
			case 2010:
				contentTitle = context.getResources().getString(R.string.notification_verify_join_class);
				break;
			case 2011:
				contentTitle = context.getResources().getString(R.string.notification_refuse_verify);
				break;
			case 2012:
				contentTitle = context.getResources().getString(R.string.notification_accept_verify);
				break;
			case 2020:
				contentTitle = context.getResources().getString(R.string.notification_class_info);
				break;
		}
		// An unmapped type ends here without a notice.
		if (TextUtils.isEmpty(contentTitle))
		{
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_notify_logo, notice.text, System.currentTimeMillis());
		if (PreferenceUtil.getBoolean(context, "notify_with_vibrate", true))
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			long[] vbrate =
			{ 0, 100, 200, 300 };
			notification.vibrate = vbrate;
		}
		if (PreferenceUtil.getBoolean(context, "notify_with_voice", true))
		{
			// Clears the default-sound bit so that the custom sound set next is the one that
			// plays.
			notification.defaults &= ~Notification.DEFAULT_SOUND;
			notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		}
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing main screen instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// getSeconds yields 0–59, so request codes recur. FLAG_UPDATE_CURRENT keeps any existing
		// PendingIntent with the same code valid and updates it.
		PendingIntent contentIntent = PendingIntent.getActivity(context, new Date().getSeconds(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, notice.text, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tag is the notice id with id 11, so cancelSystemNoticeNotification must be given the
		// same id to remove it.
		notificationManager.notify(notice.id, 11, notification);
	}

	public static void cancelSystemNoticeNotification(Context context, String id)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id, 11);
	}

}
