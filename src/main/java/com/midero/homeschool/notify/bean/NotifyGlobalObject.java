/*
 * Integer event codes from 2000 to 2008 that mark the start, success and failure of publishing a
 * notice and of fetching a notice's sign ratio or sign info.
 */
package com.midero.homeschool.notify.bean;

public class NotifyGlobalObject
{
	public static final int PUBLISH_NOTIFY_START = 2000;
	
	public static final int PUBLISH_NOTIFY_SUCCESS = 2001;
	public static final int PUBLISH_NOTIFY_FAIL = 2002;
	
	/**
	 * In both sign groups the order is start, fail, success, unlike the publish group, so success
	 * here is 2005 and 2008 rather than 2004 and 2007.
	 */
	public static final int GET_NOTICE_SIGN_RATIO_START = 2003;
	public static final int GET_NOTICE_SIGN_RATIO_FAIL = 2004;
	public static final int GET_NOTICE_SIGN_RATIO_SUCCESS = 2005;
	
	public static final int GET_NOTICE_SIGN_INFO_START = 2006;
	public static final int GET_NOTICE_SIGN_INFO_FAIL = 2007;
	public static final int GET_NOTICE_SIGN_INFO_SUCCESS = 2008;
}
