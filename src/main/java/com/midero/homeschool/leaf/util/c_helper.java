/*
 * Static helpers for the leaf screens, grouped into three nested classes. c_fun formats phone
 * numbers and message times, converts screen units, reads the audio length and app version, shows
 * or hides the input method and lists or starts text-sharing apps. c_window opens and closes
 * screens with the app's slide animations and posts notifications. c_file gives the fixed path
 * that update apks are downloaded to.
 */
package com.midero.homeschool.leaf.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.midero.homeschool.R;
import com.midero.homeschool.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The leaf screens' helpers: c_fun (conversions, screen, input method, sharing), c_window (opening
 * and closing screens with the app's slide animations, notifications), c_file (download paths).
 */
public class c_helper {

	public static class c_fun {
		/** 13800001234 -> 138 0000 1234 */
		public static String changToPhoneForm(String phone) {
			// Only 11-character strings are split; any other string, and null, is returned
			// unchanged.
			if (phone == null || phone.length() != 11) {
				return phone;
			}
			return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
		}

		/** a message time (seconds): HH:mm today, else MM-dd HH:mm, else yyyy-MM-dd HH:mm */
		public static String change_chat_time(int seconds) {
			// The multiplication is done in long, because seconds * 1000 overflows an int for any
			// current date.
			Date date = new Date(seconds * 1000L);
			Calendar now = Calendar.getInstance();
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			String pattern;
			if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
				pattern = "yyyy-MM-dd HH:mm";
			} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
				pattern = "MM-dd HH:mm";
			} else {
				pattern = "HH:mm";
			}
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		}

		/** the day of a message time: 今天, 昨天 or yyyy-MM-dd */
		public static String change_chat_time_ex(int seconds) {
			Calendar now = Calendar.getInstance();
			Calendar then = Calendar.getInstance();
			then.setTimeInMillis(seconds * 1000L);
			if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
				// A positive difference means a past day, and 1 means yesterday. A message time in
				// the future gives a negative difference and falls through to the full date.
				int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
				if (days == 0) {
					return "今天";
				}
				if (days == 1) {
					return "昨天";
				}
			}
			// Catches yesterday across a year boundary: on 1 January the day of year differs, so
			// 31 December of last year is matched through a calendar moved back one day.
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
					&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
				return "昨天";
			}
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(then.getTime());
		}

		/** the width of one of nColumns grid items across nWidth pixels with nSpacingDp between them */
		public static int getGridViewItemWidth(int nWidth, int nSpacingDp, int nColumns) {
			// The spacing is subtracted as given, without conversion: 1080 px, spacing 10 and 3
			// columns give (1080 - 20) / 3 = 353.
			return (nWidth - nSpacingDp * (nColumns - 1)) / nColumns;
		}

		public static List<ResolveInfo> getShareApps(Context context) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Lists every activity that accepts plain text through ACTION_SEND.
			return context.getPackageManager().queryIntentActivities(intent, 0);
		}

		public static void startShareApp(String content, Context context, ResolveInfo info) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// The intent is aimed directly at the chosen app's activity, so no chooser is shown.
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		public static String getVersion_name(Context context) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return info.versionName;
			} catch (Exception e) {
				// An empty string is returned if the package info cannot be read.
				return "";
			}
		}

		public static int get_densityDpi(Context context) {
			return context.getResources().getDisplayMetrics().densityDpi;
		}

		public static int get_screen_width(Context context) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}

		public static int screen_dp_2_px(Context context, float dp) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
			return (int) (dp * dm.density + 0.5f);
		}

		/** the length in seconds of an audio file or url, 0 when it can't be read */
		public static int getaudio_time(Context context, String path) {
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(path);
				// prepare() blocks until the source is ready, which for a url includes network
				// time.
				player.prepare();
				// Rounds up to whole seconds: 1001 ms gives 2 and 1000 ms gives 1.
				return (player.getDuration() + 999) / 1000;
			} catch (Exception e) {
				return 0;
			} finally {
				// The player is released on both paths, including after the return value has been
				// computed.
				player.release();
			}
		}

		public static void gohome(Activity activity) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			// Starts the home screen; the calling activity is not finished.
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(home);
		}

		public static void input_method_hide_ex(Context context, View view) {
			if (view == null) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token is taken from the given view, so a null view is skipped above.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		public static void input_method_show(Context context, View view) {
			// Focus is requested first, since the input method is shown for the focused view.
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}

		public static boolean isScreenLight(Context context) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// Reports whether the device is interactive, meaning the screen is on.
			return pm.isInteractive();
		}
	}

	public static class c_window {
		public static void show_activity(Context context, boolean isFinish, Class<?> cls) {
			show_activity(context, isFinish, new Intent(context, cls));
		}

		/** opens the screen with the slide-in animation, closing the current one when isFinish */
		public static void show_activity(Context context, boolean isFinish, Intent intent) {
			// A context that is not an Activity needs NEW_TASK to start an activity, and it gets
			// no transition animation.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
			Activity activity = (Activity) context;
			activity.startActivity(intent);
			// The transition is set right after starting, so it applies to this change of screen.
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			if (isFinish) {
				activity.finish();
			}
		}

		public static void show_activity_for_result(Activity activity, boolean isFinish, Intent intent, int requestCode) {
			activity.startActivityForResult(intent, requestCode);
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
			if (isFinish) {
				activity.finish();
			}
		}

		public static void finish(Activity activity) {
			activity.finish();
			// The close animation is set after finish() so that it replaces the default exit
			// transition.
			activity.overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
		}

		public static void Notification_show(Context context, int icon, int smallIcon, String ticker, String title,
				String content, PendingIntent pi, boolean sound, boolean vibrate) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(smallIcon).setTicker(ticker)
					.setContentTitle(title).setContentText(content).setContentIntent(pi).setAutoCancel(true);
			int defaults = 0;
			if (sound) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (vibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			builder.setDefaults(defaults);
			// icon is used only as the notification id, so a later notification with the same
			// value replaces this one. The icon shown is smallIcon.
			nm.notify(icon, builder.build());
		}
	}

	public static class c_file {
		/** the path the update apk is downloaded to */
		public static String create_file_path_apk_download() {
			File dir = new File(FileUtil.getApkDir());
			dir.mkdirs();
			// The file name is fixed, so each update download overwrites the previous one.
			return new File(dir, "update.apk").getAbsolutePath();
		}
	}
}
