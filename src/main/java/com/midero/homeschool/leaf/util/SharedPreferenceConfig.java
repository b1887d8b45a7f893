/*
 * String constants used as SharedPreferences file names and keys; changing any value means data
 * already saved under the old string is no longer found.
 */
package com.midero.homeschool.leaf.util;

/**
 * 本地存储配置类
 *
 */
public class SharedPreferenceConfig {
	/**
	 * sharePreferenced保存的xml文件名
	 */
	public static final String LOGIN_INFO = "login_info";

	/**账户手机号*/
	public static final String PHONE = "phone";
	/**账户密码*/
	public static final String PWD = "pwd";

    /** 用户id */
    public static final String ACCOUNT_ID = "accountId";

	
	/**设置类*/
	public static final String SHARE_PREFERENCE_SET_NOTIFY = "SharePreferenceSetNotify";
		
	/**
	 * shockFlag, voiceFlag and isSetFlag carry no doc; like the rest, renaming their strings
	 * orphans previously saved values.
	 */
	public static final String SHOCK_FLAG = "shockFlag";
		
	public static final String VOICE_FLAG = "voiceFlag";
		
	/**设置是否接收新消息通知*/
	public static final String RECIVE_NEW_MSG_NOTIFY = "reciveNewMessageNotifyFlag";
	
	/**成员id*/
	public static final String MEMBER_ID = "memberId";
	
	/**班级id*/
	public static final String CLASS_ID = "classId";
	
	public static final String IS_SET_FLAG = "isSetFlag";
	
	/**首次登录时间*/
	public static final String FIRST_LOGIN_TIME="firstLoginTime";
	
	
}
