/*
 * Reads the default display's size in pixels through the application context's WindowManager. The
 * width also decides which half of the screen a touch x falls in.
 */
package com.midero.homeschool.mediaplayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具
 */
public class ScreenUtils {
	public ScreenUtils() {
	}

	/**
	 * 用于获取屏幕的宽度
	 * 
	 * @return 屏幕宽度px
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Nothing is cached; each call fills a fresh DisplayMetrics from the display.
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 用于获取屏幕的高度
	 * 
	 * @return 屏幕高度px
	 */
	public static int getHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 用于检测触控位置是否在屏幕右侧
	 * 
	 * @param touchX (px)
	 */
	public static boolean isInRight(Context context, int touchX) {
		// The test is strictly greater than half the width. On a 1080 px screen 541 counts as
		// right, while 540 counts as neither side, since isInLeft also excludes it.
		return touchX > getWidth(context) / 2 ? true : false;
	}

	/**
	 * 用于检测触控位置是否在屏幕左侧
	 * 
	 * @param touchX (px)
	 */
	public static boolean isInLeft(Context context, int touchX) {
		// Half the width uses integer division, so on a 1081 px screen the midpoint is 540 and 539
		// counts as left.
		return touchX < getWidth(context) / 2 ? true : false;
	}

}
