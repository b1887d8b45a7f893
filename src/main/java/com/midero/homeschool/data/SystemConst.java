/*
 * Builds the app's storage directory paths under the external storage root, and holds sizing
 * constants for banners, the image memory cache and the image download thread pool.
 */
package com.midero.homeschool.data;

import android.os.Environment;

import java.io.File;

public class SystemConst
{
	public static final String PACKAGE_NAME = "com.midero.homeschool";
	/**
	 * Computed once when the class initialises; the sub-paths below copy its value at that moment,
	 * so reassigning BASIC_PATH later leaves them pointing at the old root.
	 */
	public static String BASIC_PATH = Environment.getExternalStorageDirectory()+File.separator+"yiqijiao";
	public static String BASIC_IMAGE_PATH = BASIC_PATH+File.separator+"image";
	public static String BASIC_HTTPCACHE_PATH = BASIC_PATH+File.separator+"httpcache";
	public static String BASIC_JSON_PATH = BASIC_PATH+File.separator+"json";
	public static String BASIC_APP_PATH = BASIC_PATH+File.separator+"app";
	public static String BASIC_LOG_PATH = BASIC_PATH+File.separator+"log";
	public static final double BANNER_LENGTHWIDTH_SCALE = 2.0d;
	
	/**
	 * 缓存图片总内存的/缓存图片,最多只能占用总内存/4
	 */
	public static int IMAGE_MEMERY_LRUCACHE_SIZE_RATIO = 4;
	public static int IMAGE_MEMERY_SECONDCACHE_SIZE = 20;
	/**
	 * 后台下载图片的方法线程核定数量
	 */
	public static int IMAGE_THREADPOOL_CORE_NUM = 5;
	/**
	 * 后台下载图片的方法线程最大数量
	 */
	public static int IMAGE_THREADPOOL_MAX_NUM = 15;
}
