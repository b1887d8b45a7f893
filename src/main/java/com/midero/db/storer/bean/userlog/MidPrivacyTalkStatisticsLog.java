/*
 * Converts chat statistics log rows between the PrivacyTalkStatisticsLog entity and this
 * Middleware subclass. fromMidPrivacyTalkStatisticsLog reads the entity's five fields into a new
 * instance. toPrivacyTalkStatisticsLog writes the same five fields back into a new entity.
 */
package com.midero.db.storer.bean.userlog;

import com.midero.db.green.userlog.bean.PrivacyTalkStatisticsLog;
import com.midero.db.storer.bean.Middleware;

/** 聊天信息 */
public class MidPrivacyTalkStatisticsLog extends Middleware {

	public String msgUid;
	public String classId;// 班级ID
	public long sendTime;// 发送时间
	public long receivedTime;// 接受时间
	public String data;// 聊天信息

	@Override
	public boolean isValid() {
		return false;
	}

	/**
	 * Builds a new entity on each call. sendTime and receivedTime are copied unchanged as longs.
	 */
	public final PrivacyTalkStatisticsLog toPrivacyTalkStatisticsLog() {
		PrivacyTalkStatisticsLog talkStatisticsLog = new PrivacyTalkStatisticsLog();
		talkStatisticsLog.setMsgUid(msgUid);
		talkStatisticsLog.setClassId(classId);
		talkStatisticsLog.setSendTime(sendTime);
		talkStatisticsLog.setReceivedTime(receivedTime);
		talkStatisticsLog.setData(data);

		return talkStatisticsLog;
	}

	public static final MidPrivacyTalkStatisticsLog fromMidPrivacyTalkStatisticsLog(
			PrivacyTalkStatisticsLog privacyTalkStatisticsLog) {
		// The argument is dereferenced with no null check, so null throws NullPointerException. No
		// field is changed or defaulted on the way.
		MidPrivacyTalkStatisticsLog talkStatisticsLog = new MidPrivacyTalkStatisticsLog();
		talkStatisticsLog.msgUid = privacyTalkStatisticsLog.getMsgUid();
		talkStatisticsLog.classId = privacyTalkStatisticsLog.getClassId();
		talkStatisticsLog.sendTime = privacyTalkStatisticsLog.getSendTime();
		talkStatisticsLog.receivedTime = privacyTalkStatisticsLog.getReceivedTime();
		talkStatisticsLog.data = privacyTalkStatisticsLog.getData();
		return talkStatisticsLog;
	}

}
