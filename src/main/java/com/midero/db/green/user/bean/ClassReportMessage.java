/*
 * Holds one class report entry for a class, stored as a row of CLASS_REPORT_MESSAGE.
 * ClassReportMessageDao reads it through the six-argument constructor and writes it through the
 * getters.
 */
package com.midero.db.green.user.bean;

/**
 * 班级小报
 */
public class ClassReportMessage {

	/**
	 * 班级小报Id
	 */
	private String crId;
	/**
	 * 班级ID
	 */
	private String clazzId;
	/**
	 * 班级小报信息
	 */
	private String data;
	/**
	 * 时间
	 */
	private long time;
	/**
	 * 该用户为老师或家长
	 */
	private Integer userType;
	/**
	 * 0成功1失败
	 */
	private Integer optStatus;
	
	public ClassReportMessage() {
	}
	
	
	/**
	 * To be saved, crId must be unique and non-null and clazzId non-null. data, userType and
	 * optStatus may be null and are stored as NULL.
	 */
	public ClassReportMessage(String crId, String clazzId, String data,
			long time, Integer userType, Integer optStatus) {
		this.crId = crId;
		this.clazzId = clazzId;
		this.data = data;
		this.time = time;
		this.userType = userType;
		this.optStatus = optStatus;
	}

	public String getCrId() {
		return crId;
	}

	public void setCrId(String crId) {
		this.crId = crId;
	}

	public String getClazzId() {
		return clazzId;
	}

	public void setClazzId(String clazzId) {
		this.clazzId = clazzId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}


	public Integer getUserType() {
		return userType;
	}


	public void setUserType(Integer userType) {
		this.userType = userType;
	}


	public Integer getOptStatus() {
		return optStatus;
	}


	public void setOptStatus(Integer optStatus) {
		this.optStatus = optStatus;
	}

}
