/*
 * Copies student records between the StudentInfo cache entity and this Middleware subclass in both
 * directions, field for field. isValid decides whether an instance has the minimum data to be
 * kept.
 */
package com.midero.db.storer.bean.cache;

import android.text.TextUtils;

import com.midero.db.green.cache.bean.StudentInfo;
import com.midero.db.storer.bean.Middleware;

/** 学生信息 学生信息表 */
public class MiddStudentInfoCache extends Middleware {

	// 学生id
	public String studentId;
	// 所属老师id
	public String managerUserUid;
	// 学生信息数据 StudentInfo
	public String data;
	// 学生信息所属用户id
	public String localBelongUserId;
	
	@Override
	public boolean isValid() {

		// TextUtils.isEmpty treats both null and zero length as empty. managerUserUid is not
		// checked, so a record with no teacher id still counts as valid.
		return !TextUtils.isEmpty(data)&&!TextUtils.isEmpty(studentId)&&!TextUtils.isEmpty(localBelongUserId);
	}

	public StudentInfo toStudentInfo() {
		StudentInfo studentInfo = new StudentInfo();
		studentInfo.setStudentId(studentId);
		studentInfo.setManagerUserUid(managerUserUid);
		studentInfo.setData(data);
		studentInfo.setLocalBelongUserId(localBelongUserId);
		return studentInfo;
	}

	/**
	 * There is no null check on the argument, so null throws NullPointerException.
	 */
	public static MiddStudentInfoCache from(StudentInfo studentInfo) {
		MiddStudentInfoCache middle = new MiddStudentInfoCache();

		middle.studentId = studentInfo.getStudentId();
		middle.managerUserUid = studentInfo.getManagerUserUid();
		middle.data = studentInfo.getData();
		middle.localBelongUserId = studentInfo.getLocalBelongUserId();

		return middle;
	}
}
