/*
 * Serializable holder for one class looked up by id: its identity, name, creator, school, creation
 * time, member counts per role and a join status, all set and read through plain accessors.
 */
package com.midero.homeschool.clazz.bean;

import java.io.Serializable;
import java.util.Date;

public class ClassInfoById implements Serializable{
	
	private String classId;
	private String className;
	private Date createTime;
	private String creatorName;
	/**
	 * Explicitly set to 0, which is also Java's default for an int field, so an unset class number
	 * reads as 0.
	 */
	private int classNo =0;
	
	private String schoolId;
	private String schoolName;
	/**
	 * Nothing here ties memberCount to studentNum, parentNum and teacherNum; each is set on its
	 * own, so their sum need not equal memberCount.
	 */
	private int memberCount;
	private int studentNum;
	private int parentNum;
	private int teacherNum;
	
	private int joinStatus;
	
	public int getJoinStatus() {
		return joinStatus;
	}
	public void setJoinStatus(int joinStatus) {
		this.joinStatus = joinStatus;
	}
	public int getTeacherNum() {
		return teacherNum;
	}
	public void setTeacherNum(int teacherNum) {
		this.teacherNum = teacherNum;
	}
	public int getParentNum() {
		return parentNum;
	}
	public void setParentNum(int parentNum) {
		this.parentNum = parentNum;
	}
	/**
	 * ClassesListAdapter hides the count text when this value is 0 and otherwise shows the number
	 * followed by 人.
	 */
	public int getStudentNum() {
		return studentNum;
	}
	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public int getClassNo() {
		return classNo;
	}
	public void setClassNo(int classNo) {
		this.classNo = classNo;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
