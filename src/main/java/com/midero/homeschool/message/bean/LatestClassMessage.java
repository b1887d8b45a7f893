/*
 * Summary of the latest message in one class: its id, text, times, unread count and a send status.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class LatestClassMessage implements BaseType, Serializable
{
	/**
	 * Send states: 1 sent, 0 sending, -1 failed.
	 */
	public static final int MSG_STATE_SEND_SUCCESS = 1;
	public static final int MSG_STATE_SENDING = 0;
	public static final int MSG_STATE_SEND_FAIL = -1;

	public String messageId;
	public String classId;
	public int unReadMessageCount = 0;
	public String messageContent;
	public long messageTime;
	public long latestOperationTime;
	public int status;
}
