/*
 * Result codes MessageBusiness passes to its listener after each push-alias attempt.
 */
package com.midero.homeschool.msg.bean;

public class MessageGlobalObject {
	//设置推送别名成功
	public static final int SET_ALIAS_SUCCESS = 41;
	//设置推送别名失败
	public static final int SET_ALIAS_FAIL = 40;
}
