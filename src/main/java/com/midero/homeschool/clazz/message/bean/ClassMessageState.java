/*
 * Serializable latest-message summary for one member in one class, with cached draft input and an
 * unread count; its send-state constants -1, 0 and 1 are also used by ClassMsg.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

public class ClassMessageState implements Serializable {
	public static final int MSG_STATE_UNSEND = -1;
	public static final int MSG_STATE_SENDING = 0;
	public static final int MSG_STATE_SEND_SUCCESS = 1;
	// 1. 最近信息
	public String memberid;
	public String classid;
	public long last_operation_time = 0;
	public long last_msg_time = 0;
	public String last_msg_content = null;
	public int last_msg_state;
	// 2. 暂存 (增加缓存输入框中的内容)
	public String cache_input_content = null;
	public int unread_count = 0;

}
