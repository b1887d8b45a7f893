/*
 * Holds one message about an application to join a class, or about the review of such an
 * application, as one row of APPLY_JOIN_CLASS_MESSAGE. ApplyJoinClassMessageDao builds instances
 * through the full constructor when reading rows. It reads the getters when binding an insert or
 * update.
 */
package com.midero.db.green.user.bean;

/**
 * 申请/审核加入班级的消息
 */
public class ApplyJoinClassMessage {

	/**
	 * Primary key; the DAO overwrites it with the SQLite row id after an insert.
	 */
	private long pkgId;

	/**
	 * Stored in a NOT NULL column and bound without a null check, as are txt, clazzId and
	 * joinUserId. These must be set before saving, since a null here makes the DAO's bindString
	 * call throw.
	 */
	private String pushMessageBean;

	/**
	 * Written to a NOT NULL INTEGER column; as a primitive it is 0 when never set.
	 */
	private long time;

	private String txt;
	/**
	 * 申请/拒绝加入的班级ID
	 */
	private String clazzId;
	/**
	 * 申请/拒绝加入的学生ID 家长申请有学生ID
	 */
	private String studentId;
	/**
	 * 申请加入班级的用户ID 老师申请、家长申请...
	 */
	private String joinUserId;
	/**
	 * 消息类型：班级通知/审核通知
	 */
	private int joinType;

	/**
	 * 头像,如果没有就传String
	 */
	private String showPortrait;

	/**
	 * 家长申请者儿子名字String，
	 */
	private String studentName;

	/**
	 * 家长管审核的人的ID
	 */
	private String clazzAuditId;

	/**
	 * 家长管审核的人userName
	 */
	private String auditUserName;
	
	/**
	 * 家长管审核的人拒绝原因
	 */
	private String auditText;

	/**
	 * Sets only the key and leaves every other field null or 0, so the required text fields still
	 * need setting before a save.
	 */
	public ApplyJoinClassMessage(long pkgId) {
		this.pkgId = pkgId;
	}

	/**
	 * Parameter order matches the column order the DAO's readEntity reads, offset + 0 through
	 * offset + 12.
	 */
	public ApplyJoinClassMessage(long pkgId, String pushMessageBean, long time,
			String txt, String clazzId, String studentId, String joinUserId,
			int joinType, String showPortrait, String studentName,
			String clazzAuditId, String auditUserName, String auditText) {
		this.pkgId = pkgId;
		this.pushMessageBean = pushMessageBean;
		this.time = time;
		this.txt = txt;
		this.clazzId = clazzId;
		this.studentId = studentId;
		this.joinUserId = joinUserId;
		this.joinType = joinType;
		this.showPortrait = showPortrait;
		this.studentName = studentName;
		this.clazzAuditId = clazzAuditId;
		this.auditUserName = auditUserName;
		this.auditText = auditText;
	}
	
	/**
	 * Leaves every field at its default, so the DAO's in-place readEntity can fill it through the
	 * setters.
	 */
	public ApplyJoinClassMessage() {
	}

	public long getPkgId() {
		return pkgId;
	}

	public void setPkgId(long pkgId) {
		this.pkgId = pkgId;
	}

	public String getPushMessageBean() {
		return pushMessageBean;
	}

	public void setPushMessageBean(String pushMessageBean) {
		this.pushMessageBean = pushMessageBean;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getClazzId() {
		return clazzId;
	}

	public void setClazzId(String clazzId) {
		this.clazzId = clazzId;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getJoinUserId() {
		return joinUserId;
	}

	public void setJoinUserId(String joinUserId) {
		this.joinUserId = joinUserId;
	}

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public String getShowPortrait() {
		return showPortrait;
	}

	public void setShowPortrait(String showPortrait) {
		this.showPortrait = showPortrait;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getClazzAuditId() {
		return clazzAuditId;
	}

	public void setClazzAuditId(String clazzAuditId) {
		this.clazzAuditId = clazzAuditId;
	}

	public String getAuditUserName() {
		return auditUserName;
	}

	public void setAuditUserName(String auditUserName) {
		this.auditUserName = auditUserName;
	}
	
	public String getAuditText() {
		return auditText;
	}
	
	public void setAuditText(String auditText) {
		this.auditText = auditText;
	}
}
