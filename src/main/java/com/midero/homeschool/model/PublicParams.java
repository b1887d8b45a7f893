/*
 * Static string keys, a download link and integer codes; every SEARCH_ key's value equals its
 * field name, while the other keys use lower-case strings.
 */
package com.midero.homeschool.model;

public class PublicParams {
	
	public static String SEARCH_CITY = "SEARCH_CITY";
	
	public static String SEARCH_AREA = "SEARCH_AREA";
	
	public static String SEARCH_SCHOOL = "SEARCH_SCHOOL";
	
	public static String SEARCH_CLASS = "SEARCH_CLASS";
	
	public static String SEARCH_CLASS_TEACHER = "SEARCH_CLASS_TEACHER";
	
	public static String SEARCH_YEAR = "SEARCH_YEAR";
	
	public static String SEARCH_SEL_SCHOOLID = "SEARCH_SEL_SCHOOLID";
	
	public static String SEARCH_SEL_GRADE = "SEARCH_SEL_GRADE";
	
	public static String SEARCH_STUDENT = "SEARCH_STUDENT";
	
	public static String SEARCH_COURSE = "SEARCH_COURSE";
	
	/**发表动态或任务成功后返回的消息。*/
	public static String PUBLISH_RESULT_TIPS="publish_result_tips";
	
	
	public static String KEY_SHOW_BACK="show_back";
	
	public static String KEY_SHOW_REGISTER_TIPS="show_register_tips";
	
	
	public static String APP_DOWNLOAD_URL="http://tinyurl.com/pongabt";
	
	/**
	 * RESULT_YEAR, RESULT_STUDENT and RESULT_COURSE are 8, 9 and 10, distinct so a receiver can
	 * tell which of the three results came back.
	 */
	public static int RESULT_YEAR = 8;
	
	public static int RESULT_STUDENT = 9;
	
	public static int RESULT_COURSE = 10;
	
	
}
