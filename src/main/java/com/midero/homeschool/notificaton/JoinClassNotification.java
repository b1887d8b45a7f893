/*
 * Posts, and later cancels, system notifications for class invitations, join requests and join
 * results, all built from push messages through one shared instance. Each notification is posted
 * under tag msg.id and id msg.type, and every cancel path uses that same pair. The constructor
 * registers the instance on the event bus, so any EVENT_TYPE_CHANGE_NOTIFY_STATE event carrying a
 * message, whether fired by the receiver here or elsewhere, removes that message's notification.
 * The invite broadcast receiver is added by registerInviteNotifyListenr and dropped by
 * removeInviteNotifyListener, while removeListener undoes the bus registration.
 */
package com.midero.homeschool.notificaton;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.invite.activity.InviteByAppActivity;
import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.invite.parser.InviteMsgParser;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.msg.bean.PushMessage;

import java.lang.reflect.Method;

/**
 * 用户请求加入班级通知
 * 
 */
@SuppressLint("NewApi")
public class JoinClassNotification implements EventBusListener {
	/**
	 * Single shared instance, created on the first getInstance call; creating it also joins the
	 * event bus.
	 */
	private static JoinClassNotification instance = null;

	private RemoteViews mRemoteViews = null;
	private NotificationManager mNotificationMgr = null;
	private Notification mNotification = null;

	private Context mContext = null;

	private InviteNotifyReceiver mInviteNotifyReceiver = null;
	private IntentFilter mNotificationIntentFilter = null;

	/**
	 * Text buffer reused by the show methods; each use empties it right after reading it, so the
	 * next notification starts blank.
	 */
	private StringBuilder buffer = null;

	private JoinClassNotification() {
		addListener();
	}

	public static JoinClassNotification getInstance() {
		if (instance == null) {
			instance = new JoinClassNotification();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mContext = context;
		mNotificationMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
	}

	public void showInviteNotification(Context context, PushMessage msg) {
		// After the first call both fields are set, and build() then replaces mNotification with a
		// non-null value, so init runs once and mContext keeps that first context.
		if (mNotificationMgr == null || mNotification == null) {
			init(context);
		}
		if (buffer == null) {
			buffer = new StringBuilder();
		}

		// The push payload in msg.data is parsed for the inviter's name and the class name.
		InviteMsg inviteMsg = new InviteMsgParser().parser(msg.data);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// The text is the formatted invite string followed by the class name in angle brackets; a
		// class named Math ends the text with "<Math>".
		buffer.append(mContext.getString(R.string.notification_invite_you_join_class,
				inviteMsg.inviteName));
		buffer.append("<");
		buffer.append(inviteMsg.className);
		buffer.append(">");
		builder.setAutoCancel(true);
		builder.setContentText(buffer.toString());
		buffer.delete(0, buffer.length());
		builder.setContentTitle(context.getResources().getString(
				R.string.notification_invite_class));
		builder.setSmallIcon(R.drawable.icon_notify_logo);
		Intent intent = new Intent(context, MainActivity.class);
		// SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and removes screens
		// above it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code msg.type with FLAG_UPDATE_CURRENT makes notifications of one type share a
		// PendingIntent; the intent carries no extras, so sharing changes nothing it delivers.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				msg.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		mNotification = builder.build();
		// A later message with the same id and type replaces this notification, and cancelNotify
		// must pass the same pair to remove it.
		mNotificationMgr.notify(msg.id, msg.type, mNotification);
	}

	public void showJoinClassNotification(Context context, PushMessage msg) {
		if (mNotificationMgr == null || mNotification == null) {
			init(context);
		}
		if (buffer == null) {
			buffer = new StringBuilder();
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// The join request text is shown exactly as received, with no parsing.
		buffer.append(msg.data);
		builder.setAutoCancel(true);
		builder.setContentText(buffer.toString());
		buffer.delete(0, buffer.length());
		builder.setContentTitle(context.getResources().getString(
				R.string.notification_verify_join_class));
		builder.setSmallIcon(R.drawable.icon_notify_logo);
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				msg.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		mNotification = builder.build();
		mNotificationMgr.notify(msg.id, msg.type, mNotification);
	}

	public void showInviteResultNotification(Context context, PushMessage msg) {
		if (mNotificationMgr == null || mNotification == null) {
			init(context);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.icon_notify_logo);

		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				msg.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		// Only types 10012 and 10013 get a title, the refuse and accept resources; any other type
		// is posted with text only.
		if (msg.type == 10012) {
			builder.setContentTitle(context.getResources().getString(
					R.string.notification_refuse_verify));
		} else if (msg.type == 10013) {
			builder.setContentTitle(context.getResources().getString(
					R.string.notification_accept_verify));
		}
		builder.setContentText(msg.data);
		mNotification = builder.build();
		mNotificationMgr.notify(msg.id, msg.type, mNotification);
	}

	/**
	 * Does nothing before a show call has created the manager, or for a null message, which the
	 * receiver can pass when its extra is missing.
	 */
	private void cancelNotify(PushMessage msg) {
		if (mNotificationMgr != null && msg != null) {
			mNotificationMgr.cancel(msg.id, msg.type);
		}
	}

	/**
	 * 加入班级邀请通知广播
	 */
	private class InviteNotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra may be absent; state is set only when present, but the event below is
			// fired either way.
			PushMessage msg = (PushMessage) intent
					.getSerializableExtra("class_invite_message");
			if(msg != null) {
				msg.state = 1;
			}
			Bundle data = new Bundle();
			data.putSerializable("message", msg);
			// This event also reaches this class's own onEvent, which cancels the notification
			// through cancelNotify.
			EventBusManager.fireListener(
					EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, data);

			if ("com.midero.yiqijiao.CLEAR_INVITE_NOTIFY".equals(intent.getAction())) {
				cancelNotify(msg);
			} else if ("com.midero.yiqijiao.AGREE_INVITE_NOTIFY".equals(intent
					.getAction())) {

				cancelNotify(msg);

				Intent inviteIntent = new Intent(context,
						InviteByAppActivity.class);
				if(msg != null) {
					InviteMsgParser parser = new InviteMsgParser();
					inviteIntent.putExtra("invite_msg", parser.parser(msg.data));
				}
				// NEW_TASK is needed because the start comes from a receiver's context, not from
				// an activity.
				inviteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				inviteIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				// The shade is collapsed before the start so the opened screen is not left behind
				// it.
				collapseStatusBar(context);

				context.startActivity(inviteIntent);
			}
		}
	}

	public void registerInviteNotifyListenr() {
		mNotificationIntentFilter = new IntentFilter();
		mNotificationIntentFilter
				.addAction("com.midero.yiqijiao.AGREE_INVITE_NOTIFY");
		mNotificationIntentFilter.addAction("com.midero.yiqijiao.CLEAR_INVITE_NOTIFY");
		mInviteNotifyReceiver = new InviteNotifyReceiver();
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts from
		// other apps do not reach it; older versions take no flag. Using the application context
		// keeps it alive past any activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			HomeSchool.mAppContext.registerReceiver(mInviteNotifyReceiver,
					mNotificationIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			HomeSchool.mAppContext.registerReceiver(mInviteNotifyReceiver,
					mNotificationIntentFilter);
		}
	}

	public void removeInviteNotifyListener() {
		if (mInviteNotifyReceiver != null) {
			HomeSchool.mAppContext.unregisterReceiver(mInviteNotifyReceiver);
			// Clearing the field makes a second call do nothing, since unregistering a receiver
			// that is not registered throws.
			mInviteNotifyReceiver = null;
		}
	}

	/**
	 * app打开的时候收起状态栏
	 */
	public void collapseStatusBar(Context context) {
		try {
			// The status bar service is reached by reflection: API 16 and below expose collapse,
			// later versions collapsePanels. Any failure, such as a missing method, is printed and
			// swallowed, so the caller carries on with the shade left open.
			Object statusBarManager = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarManager.getClass().getMethod("collapse");
			} else {
				collapse = statusBarManager.getClass().getMethod(
						"collapsePanels");
			}
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the bus for the type registered in addListener; the bundle's "message" entry names
	 * the notification to cancel.
	 */
	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		switch(type) {
		case EVENT_TYPE_CHANGE_NOTIFY_STATE:
			PushMessage msg = (PushMessage) data.getSerializable("message");
			cancelNotify(msg);
			break;
		}
	}

	private void addListener() {
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, this);
	}
	
	/**
	 * Pairs with the constructor's addListener; afterwards bus events no longer cancel
	 * notifications.
	 */
	public void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_CHANGE_NOTIFY_STATE, this);
	}
}
