/*
 * Holds the descriptive details of a class: city, area, school, school type, grade, school id,
 * class name and HTName. An instance can be built by copying another instance, from a
 * JxTongProto.ClassBaseInfo message or from raw values. The school type is kept as its numeric
 * value and turned back into JxTongProto.SCHOOL_TYPE on each read.
 */
package com.midero.homeschool.classRelated;

import com.midero.homeschool.JxTongProto;

public class BaseClassInfo {

	private int    m_nClassId = -1;
	private String m_strCity = null;
	private String m_strArea = null;
	private String m_strSchool = null;
	/**
	 * Holds the enum's number; SchoolType() maps it back with valueOf, which for a protobuf enum
	 * gives null on a number with no constant.
	 */
	private int    m_nSchoolType;
	private String m_strGrade = null;
	private int    m_nSchoolId = -1;
	private String m_strClassName = null;
	private String m_strHTName = null;
	
	public BaseClassInfo(BaseClassInfo oInfo){

		m_nClassId = oInfo.ClassId();
		m_strCity = oInfo.City();
		m_strArea = oInfo.Area();
		m_strSchool = oInfo.SchoolName();
		// Goes through SchoolType() and getNumber, so the source's type number must map to a
		// SCHOOL_TYPE constant.
		m_nSchoolType = oInfo.SchoolType().getNumber();
		m_strGrade = oInfo.GradeName();
		m_nSchoolId = oInfo.SchoolId();
		m_strClassName  = oInfo.ClassName();
		m_strHTName = oInfo.HTName();	
	}
	
	public BaseClassInfo(JxTongProto.ClassBaseInfo oInfo){
		
		m_nClassId = oInfo.getIClassId();
		m_strCity = oInfo.getStrCity();
		m_strArea = oInfo.getStrArea();
		m_strSchool = oInfo.getStrSchool();
		m_nSchoolType = oInfo.getISchoolType();
		m_strGrade = oInfo.getStrGrade();
		// The school id is read from the message's iSchool field and HTName from strCreaterName.
		m_nSchoolId = oInfo.getISchool();
		m_strClassName = oInfo.getStrClassName();
		m_strHTName = oInfo.getStrCreaterName();		
	}
	
	public BaseClassInfo(int   nClassId,
			             String strCity,
			             String strArea,
			             String strSchool,
			             int    iSchoolType,
			             String strGrade,
			             int    iSchoolId,
			             String strClassName,
			             String strHTName){
		
		m_nClassId = nClassId;
		m_strCity = strCity;
		m_strArea = strArea;
		m_strSchool = strSchool;
		m_nSchoolType = iSchoolType;
		m_strGrade = strGrade;
		m_nSchoolId = iSchoolId;
		m_strClassName  = strClassName;
		m_strHTName = strHTName;
	}
	
	/**
	 * This is an overload taking BaseClassInfo, so equals(Object), and therefore the collections,
	 * keep identity comparison. Every field except HTName is compared, and the string fields on
	 * this side must be non-null, or a NullPointerException is thrown.
	 */
	public boolean equals(BaseClassInfo oInfo){
		
		if(m_nClassId != oInfo.ClassId()) return false;
		if(!m_strCity.equals(oInfo.City())) return false;
		if(!m_strArea.equals(oInfo.Area())) return false;
		if(!m_strSchool.equals(oInfo.SchoolName())) return false;
		if(m_nSchoolType != oInfo.SchoolType().getNumber()) return false;
		if(!m_strGrade.equals(oInfo.GradeName())) return false;
		if(m_nSchoolId != oInfo.SchoolId()) return false;
		if(!m_strClassName.equals(oInfo.ClassName())) return false;
		return true;
	}
	
	public int    ClassId(){return m_nClassId;}
	public String City(){return m_strCity;}
	public String Area(){return m_strArea;}
	public String SchoolName(){return m_strSchool;}
	public JxTongProto.SCHOOL_TYPE SchoolType(){return JxTongProto.SCHOOL_TYPE.valueOf(m_nSchoolType);}
	public String GradeName(){return m_strGrade;}
	public int    SchoolId(){return m_nSchoolId;}
	public String ClassName(){return m_strClassName;}
	public String HTName(){return m_strHTName;}
}
