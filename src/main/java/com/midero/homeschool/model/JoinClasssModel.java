/*
 * Shared singleton recording how a class is to be joined: each setter stores its value and the
 * matching join type, so JoinType reports whichever setter ran last.
 */
package com.midero.homeschool.model;

public class JoinClasssModel {

	private static JoinClasssModel mInstance = null;

	private JoinClasssModel() {

	}

	public static JoinClasssModel getInstance() {
		if (mInstance == null) {
			mInstance = new JoinClasssModel();
		}
		return mInstance;
	}
	
	public int mClassId ;
	
	public String mStrInviteCode;
	
	/**
	 * Numbered from 0, unlike CreateClassModle's same-named constants, which start at 1.
	 */
	public static int TYPE_PARENTS = 0;

	public static int TYPE_COURSE_TEACHER = 1;

	public static int TYPE_CLASS_TEACHER = 2;
	
	public int mType;
	
	public enum enumJoinType{
		enum_JoinWithCid,
		enum_JoinWithIviteCode,
	}
	
	/**
	 * Null until a setter runs; switching setters does not clear the other setter's value.
	 */
	private enumJoinType m_oJoinType;
	
	public void SetJoinWithClassId(int nClassId) {
		mClassId = nClassId;
		m_oJoinType = enumJoinType.enum_JoinWithCid;
	}
	
	public void SetJoinWithInviteCode(String strInviteCode) {
		mStrInviteCode = strInviteCode;
		m_oJoinType = enumJoinType.enum_JoinWithIviteCode;
	}
	
	public enumJoinType JoinType(){
		return m_oJoinType;
	}
}
