/*
 * Lazily created single shared instance with public mutable fields for page type, area, city,
 * school, grade, class name, invite code and class id; values persist until overwritten.
 */
package com.midero.homeschool.model;

import com.midero.homeschool.classRelated.School;

public class CreateClassModle {

	private static CreateClassModle mInstance = null;

	private CreateClassModle() {

	}

	public static CreateClassModle getInstance() {
		if (mInstance == null) {
			mInstance = new CreateClassModle();
		}
		return mInstance;
	}
	
	/**
	 * These type constants run 1 to 3, while JoinClasssModel's same-named ones run 0 to 2.
	 */
	public static int TYPE_PARENTS = 1;

	public static int TYPE_COURSE_TEACHER = 2;

	public static int TYPE_CLASS_TEACHER = 3;
	
	public int mPageType;
	
	public String mArea;

	public String mCity;

	public String mSchoolName;
	
	public int m_nSelSchoolId;

	public String m_strSelGrade;

	public School mSchool;
	
	public String mClassName;
	
	public String mStrInviteCode;
	
	public int m_nClassId;
}
