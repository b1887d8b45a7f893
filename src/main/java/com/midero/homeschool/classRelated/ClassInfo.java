/*
 * Adds four member lists to the base class details: the parents and the teachers who have joined
 * the class, and those who have not. The base fields are copied through the BaseClassInfo copy
 * constructor. The four lists are stored as the same references that were passed in, so later
 * changes the caller makes to them show here.
 */
package com.midero.homeschool.classRelated;

import com.midero.homeschool.AccountCenter.ClassMemInfo;

import java.util.ArrayList;

public class ClassInfo extends BaseClassInfo{

	private ArrayList<ClassMemInfo> m_oArrParentsHadJoinInClass = null; 
	private ArrayList<ClassMemInfo> m_oArrTeachersHadJoinInClass = null;
	private ArrayList<ClassMemInfo> m_oArrParentsHadNotJoinInClass = null;
	private ArrayList<ClassMemInfo> m_oArrTeachersHadNotJoinInClass = null;
	
	public ClassInfo(BaseClassInfo oBaseInfo,
			ArrayList<ClassMemInfo> oArrParentsHadJoinInClass,
			ArrayList<ClassMemInfo> oArrTeachersHadJoinInClass,
			ArrayList<ClassMemInfo> oArrParentsHadNotJoinInClass,
			ArrayList<ClassMemInfo> oArrTeachersHadNotJoinInClass){
		
		// oBaseInfo must be non-null, and its school type must map to a SCHOOL_TYPE constant for
		// the copy to succeed.
		super(oBaseInfo);		
		m_oArrParentsHadJoinInClass = oArrParentsHadJoinInClass;
		m_oArrTeachersHadJoinInClass = oArrTeachersHadJoinInClass;
		m_oArrParentsHadNotJoinInClass = oArrParentsHadNotJoinInClass;
		m_oArrTeachersHadNotJoinInClass = oArrTeachersHadNotJoinInClass;
	}	
	
	public ArrayList<ClassMemInfo> ParentsHadJoinInClass(){return m_oArrParentsHadJoinInClass;}
	public ArrayList<ClassMemInfo> TeachersHadJoinInClass(){return m_oArrTeachersHadJoinInClass;}
	public ArrayList<ClassMemInfo> ParentsHadNotJoinInClass(){return m_oArrParentsHadNotJoinInClass;}
	public ArrayList<ClassMemInfo> TeachersHadNotJoinInClass(){return m_oArrTeachersHadNotJoinInClass;}
	
}
