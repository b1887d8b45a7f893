/*
 * String type identifiers for homework, topic and message look or confirm reports, all sharing one
 * prefix.
 */
package com.midero.homeschool.feedback.bean;

public class ReportConst {


	public static final String HOMEWORK_DETAIL_TYPE = "yqj:Homework";
	public static final String HOMEWORK_TOPIC_TYPE = "yqj:Topic";
	public static final String MSG_CHECKED_TYPE = "yqj:LookMessage";
	public static final String MSG_CONFIRM_TYPE = "yqj:ConfirmMessage";

}
