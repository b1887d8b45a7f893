/*
 * Holds one private-chat statistics record, keyed by msgUid. PrivacyTalkStatisticsLogDao writes
 * its five fields to table columns and rebuilds it through the five-argument constructor.
 */
package com.midero.db.green.userlog.bean;

/**
 * 私聊日志
 * 
 */
public class PrivacyTalkStatisticsLog {
	private String msgUid;// 消息包id
	private String classId;// 讨论班id
	/**
	 * The times are primitive longs, so an unset time is 0, never null; the table declares them
	 * NOT NULL.
	 */
	private long sendTime;// 发送时间
	private long receivedTime;// 接收时间
	private String data;

	public PrivacyTalkStatisticsLog() {

	}

	/**
	 * Builds a key-only instance: classId and data stay null and both times stay 0.
	 */
	public PrivacyTalkStatisticsLog(String msgUid) {
		this.msgUid = msgUid;
	}

	public PrivacyTalkStatisticsLog(String msgUid, String classId, long sendTime, long receivedTime, String data) {
		super();
		this.msgUid = msgUid;
		this.classId = classId;
		this.sendTime = sendTime;
		this.receivedTime = receivedTime;
		this.data = data;
	}

	public String getMsgUid() {
		return msgUid;
	}

	public void setMsgUid(String msgUid) {
		this.msgUid = msgUid;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
