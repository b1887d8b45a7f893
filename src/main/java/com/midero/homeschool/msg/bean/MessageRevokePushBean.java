/*
 * Serializable holder for a message-revoke push, filled by MessageRevokePushParser, which reads
 * notice from the JSON key "msg" rather than "notice".
 */
package com.midero.homeschool.msg.bean;

import java.io.Serializable;

public class MessageRevokePushBean implements Serializable{
	
	private String messageId;
	
	private String notice;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
	
}
