/*
 * Posts a status-bar notification with a fixed title and the message followed by the current time,
 * using Notification.Builder on API 16 and later and the older constructor below that.
 */
package com.midero.ypush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.midero.homeschool.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通知栏工具类
 *
 */
public class NotificationUtil {

	/**
	 * 显示出一个带有消息内容和当前时间的通知
	 *
	 * @param context
	 *            上下文信息
	 */
	@SuppressWarnings("deprecation")
	public static final void showNotification(Context context, String msg) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 点击通知时使用的空意图
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 创建通知栏对象
		Notification notification;
		// Notification.Builder.build exists from API 16, so older systems use the deprecated
		// constructor with setLatestEventInfo.
		if (Build.VERSION.SDK_INT >= 16) {
			notification = new Notification.Builder(context).setAutoCancel(true)
					.setContentTitle("推送测试")
					.setContentText(
							msg
									+ " "
									+ new SimpleDateFormat("MM-dd HH:mm:ss")
											.format(new Date()))
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_launcher)
					.setWhen(System.currentTimeMillis()).build();
		} else {
			notification = new Notification(R.drawable.ic_launcher,
					"Notification", System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, "推送测试", msg + " "
					+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()),
					pendingIntent);
		}

		// 开始显示通知
		if (notification != null) {
			// Using the clock as the id gives each notification its own slot, so a new one is
			// added beside the previous instead of replacing it.
			nm.notify((int) System.currentTimeMillis(), notification);
		}
	}
}
