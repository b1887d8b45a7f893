/*
 * Implements each of the six ICMTaskResultCallBack result methods shown with an empty body, so
 * every add, fetch, delete or modify result handed to an instance is ignored. A subclass can
 * override only the results it needs and inherit the silent default for the rest.
 */
package com.midero.homeschool.classtab.callback;

import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;

import java.util.ArrayList;

/**
 * Not abstract and holds no state, so an instance can be passed directly wherever the interface is
 * required.
 */
public class ClassMemberCallBack implements ICMTaskResultCallBack {

	@Override
	public void OnAddStudentResult(AddMemberResult oResult, int nReqId,
			int nClassId, String strStudentName) {

	}

	@Override
	public void OnAddTeacherResult(AddMemberResult oResult, int nReqId,
			int nClassId, ArrayList<String> arrCourses, String strTeacherName,
			boolean bTeacher) {
	}

	@Override
	public void OnGetClassMemberResult(GetMemberResult oResult, int nReqId,
			int nClassId) {

	}

	@Override
	public void OnAddClassMemsResult(AddMemberResult oResult, int nReqId,
			int nClassId, ArrayList<ClassMemInfo> oArr) {
	}

	@Override
	public void OnDelClassMemsResult(DelMemResult oResult, int nReqId,
			ClassMemInfo oMemInfo) {
	}

	@Override
	public void OnModifyClassMemResult(ModifyMemResult oResult, int nReqId,
			ClassMemInfo oMemInfo) {
	}

}
