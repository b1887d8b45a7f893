/*
 * Builds, posts and cancels status-bar notices for new class messages: one notice per child in the
 * class for parents, and one notice per class for teachers. There are two sets of show methods.
 * The older pair builds Notification objects by hand from the message package's beans. The newer
 * pair takes the clazz.message beans plus ready-made content text and goes through notifyMessage.
 * Every notice is keyed by a tag plus a fixed id, 10 for a child and 11 for a class, and the
 * cancel methods remove notices by the same pairs. Each show method skips the child or class whose
 * message screen is open, as recorded in ClassMessageGlobalObject.
 */
package com.midero.homeschool.notificaton;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.message.activity.ParentClassMsgActivity;
import com.midero.homeschool.message.activity.TeacherClassMsgActivity;
import com.midero.homeschool.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoData;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.List;

public class ClassMessageNotification
{
	/**
	 * 显示儿童班级消息通知
	 */
	@SuppressWarnings("deprecation")
	public static void showChildClassMessage(Context context, ClassMsg message)
	{
		// Children come from the local database rows linked to this class; an empty list posts
		// nothing.
		List<Child> notifyChildren = getNotifyChildren(message.classId);
		String last_msg_content = ClassMessageDataOperation.getLatestMessageContent(message);
		int requestCode = 0;
		for (Child childInfo : notifyChildren)
		{
			// Skips the child whose class chat is on screen, since that screen already shows the
			// message.
			if (childInfo.id.equals(ClassMessageGlobalObject.CUR_TALK_CHILD_ID))
			{
				continue;
			}
			requestCode++;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_notify_logo, last_msg_content, System.currentTimeMillis());
			// Both preferences default to true, so vibration and sound stay on until the user
			// turns them off. The pattern alternates wait and vibrate times in milliseconds: wait
			// 0, buzz 100, wait 200, buzz 300.
			if (PreferenceUtil.getBoolean(context, "notify_with_vibrate", true))
			{
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				long[] vbrate = { 0, 100, 200, 300 };
				notification.vibrate = vbrate;
			}
			if (PreferenceUtil.getBoolean(context, "notify_with_voice", true))
			{
				// Plays a fixed entry from the device's internal audio store instead of the
				// default notification sound.
				notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
			}
			Intent intent = new Intent(context, ParentClassMsgActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("child_info", childInfo);
			bd.putInt("position", -1);
			intent.putExtras(bd);
			// The request code comes from the child's id, so each child's notice keeps its own
			// extras and only that child's earlier notice is updated.
			PendingIntent contentIntent = PendingIntent.getActivity(context, childInfo.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, getChildNotifyTitle(childInfo), last_msg_content, contentIntent);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Tag is the child id with id 10, matching cancelChildClassMessage, so a later message
			// for the same child replaces this notice.
			notificationManager.notify(childInfo.id, 10, notification);
		}
	}

	/**
	 * 显示班级消息通知
	 */
	@SuppressWarnings("deprecation")
	public static void showClassMessage(Context context, ClassMsg message)
	{
		// The teacher's open class screen already shows the message, so no notice is posted.
		if (message.classId.equals(ClassMessageGlobalObject.CUR_TALK_CLASS_ID))
		{
			return;
		}
		String last_msg_content = ClassMessageDataOperation.getLatestMessageContent(message);
		ClassInfoDataBaseHelper mClassInfoData = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
		ClassItem classItem = new ClassItem();
		classItem = mClassInfoData.findClassItem(message.classId);
		if (classItem.classInfo == null) {
			return; // a pushed message of a class the phone doesn't list yet (its home list comes after the sign-in's pushes)
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_notify_logo, last_msg_content, System.currentTimeMillis());
		if (PreferenceUtil.getBoolean(context, "notify_with_vibrate", true))
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			long[] vbrate = { 0, 100, 200, 300 };
			notification.vibrate = vbrate;
		}
		if (PreferenceUtil.getBoolean(context, "notify_with_voice", true))
		{
			notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
		}
		Intent intent = new Intent(context, TeacherClassMsgActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("class_item", classItem);
		intent.putExtras(bd);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the current time in milliseconds cut to 32 bits, so successive
		// notices usually get distinct PendingIntents and each keeps its own class_item extra.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, getClassNotifyTitle(classItem), last_msg_content, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tag is the class id with id 11, the pair cancelClassMessage removes.
		notificationManager.notify(message.classId, 11, notification);
	}

	/**
	 * The class message screens' (clazz.message) new message for a parent: one notice per child in
	 * that class, opening the child's message screen.
	 */
	public static void showChildClassMessage(Context context, com.midero.homeschool.clazz.message.bean.ClassMsg message, String content)
	{
		ChildInfoData childData = DataBaseHelper.getInstance().getDAO(ChildInfoData.class);
		ParentClassInfoData classData = DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
		for (ChildClassInfo child : childData.getChildrenByClassId(message.getClassId()))
		{
			// getChildrenByClassId gives the user's children in the message's class, each told with his classes
			List<com.midero.homeschool.clazz.message.bean.ClassItem> classes = classData.findClassList(child.getChildId());
			// Scans every class listed for the child and records whether any of them has this
			// message's class id; a child with no listed classes is skipped.
			boolean inClass = false;
			for (com.midero.homeschool.clazz.message.bean.ClassItem item : classes)
			{
				inClass |= item.classInfo.getClassId().equals(message.getClassId());
			}
			if (!inClass || child.getChildId().equals(ClassMessageGlobalObject.CUR_TALK_CHILD_ID))
			{
				continue; // not in the class, or the child whose class screen is open
			}
			// Attaches the child's class list through a raw-type cast, so the opened screen
			// receives the classes along with the child.
			child.setClassMessageList((List) classes);
			Intent intent = new Intent(context, com.midero.homeschool.clazz.message.activity.ParentClassMessageActivity.class);
			intent.putExtra("child_info", child);
			intent.putExtra("position", -1);
			// Uses the same key as the older parent path (child id, 10), so either path replaces
			// the other's notice for that child.
			notifyMessage(context, child.getChildId(), 10, child.getChildName(), content, intent);
		}
	}

	/**
	 * The class message screens' new message for a teacher: one notice per class, opening its
	 * message screen.
	 */
	public static void showClassMessage(Context context, com.midero.homeschool.clazz.message.bean.ClassMsg message, String content)
	{
		TeacherClassInfoData classData = DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
		com.midero.homeschool.clazz.message.bean.ClassItem item = classData.findClassItem(message.getClassId());
		// Nothing is posted for a class missing from the local data or for the class whose screen
		// is open.
		if (item.classInfo == null || message.getClassId().equals(ClassMessageGlobalObject.CUR_TALK_CLASS_ID))
		{
			return;
		}
		Intent intent = new Intent(context, com.midero.homeschool.clazz.message.activity.TeacherClassMessageActivity.class);
		intent.putExtra("class_item", item);
		notifyMessage(context, message.getClassId(), 11, item.classInfo.getClassName(), content, intent);
	}

	private static void notifyMessage(Context context, String tag, int id, String title, String content, Intent intent)
	{
		// NEW_TASK with CLEAR_TOP lets the tap reuse a running copy of the target screen, clearing
		// any screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the tag's hash, so each child or class owns one PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extras. For example, two messages for one class give
		// the same hash, and tapping opens the second intent's class_item.
		PendingIntent contentIntent = PendingIntent.getActivity(context, tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_notify_logo)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		if (PreferenceUtil.getBoolean(context, "notify_with_vibrate", true))
		{
			builder.setVibrate(new long[] { 0, 100, 200, 300 });
		}
		if (PreferenceUtil.getBoolean(context, "notify_with_voice", true))
		{
			builder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6"));
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(tag, id, builder.build());
	}

	/**
	 * 班级消息通知栏标题
	 */
	public static String getClassNotifyTitle(ClassItem classItem)
	{
		// Needs latestMessage set on the item. Example: a class named 三年二班 with 4 unread messages
		// yields "三年二班有4新消息".
		return classItem.classInfo.className + "有" + classItem.latestMessage.unReadMessageCount + "新消息";
	}

	/**
	 * 儿童班级消息通知栏标题
	 */
	public static String getChildNotifyTitle(Child childInfo)
	{
		// Sums the unread counts over all of the child's classes; two classes with 2 and 3 unread
		// give a title with 5.
		int unread_count = 0;
		for (ClassItem item : childInfo.items)
		{
			unread_count += item.latestMessage.unReadMessageCount;
		}
		return childInfo.name + "的班级有" + unread_count + "新消息";
	}

	/**
	 * 获得需要通知对应班级消息的孩子
	 */
	public static List<Child> getNotifyChildren(String classId)
	{
		ChildInfoDataBaseHelper childInfoDataBaseHelper = DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
		List<Child> children = childInfoDataBaseHelper.findChildWithClassId(classId);
		return children;
	}

	public static void cancelChildClassMessage(Context context, String childid)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the notice posted with this child id as tag and id 10.
		notificationManager.cancel(childid, 10);
	}

	public static void cancelClassMessage(Context context, String classId)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the class notice posted with this class id as tag and id 11.
		notificationManager.cancel(classId, 11);
	}

}
