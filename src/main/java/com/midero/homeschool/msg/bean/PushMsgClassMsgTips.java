package com.midero.homeschool.msg.bean;

import java.io.Serializable;

/**
 * The content of a class-tip push: the tip text ("msg") and the class it belongs to.
 */
public class PushMsgClassMsgTips implements Serializable {

	private String msg;

	private String classId;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
