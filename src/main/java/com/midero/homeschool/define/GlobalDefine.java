/*
 * App-wide constants: class id 0 for common discussion, a base tag string with a derived helper
 * tag, and the app version number.
 */
package com.midero.homeschool.define;

/**
 * 全局定义<br>
 * 定义一些全局的常量
 */
public class GlobalDefine {
	
	public static final int COMMON_DISCUSS_CLASSID = 0;		//普通讨论班级id
	public static String HOME_SCHOOL_TAG = "HomeSchool";
	public static String MYREPLYMSGHELPER_TAG = GlobalDefine.HOME_SCHOOL_TAG+".MyReplyMsgHelper";
	 
	 public static int INT_APP_VERSION = 1;
}
