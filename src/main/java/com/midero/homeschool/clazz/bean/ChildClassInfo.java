/*
 * Serializable record for one child: id, name, identity, creation time and join-class status, plus
 * the child's class list and message list.
 */
package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.clazz.message.bean.ClassItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializing an instance also serializes the elements of both lists, so ClassSummaryInfo and
 * ClassItem objects must be Serializable or writing fails with NotSerializableException.
 */
public class ChildClassInfo implements Serializable{
	
	private int joinClassStatus;
	private String identity;
	
	/**
	 * 孩子的班级列表
	 */
	private List<ClassSummaryInfo> classList = new ArrayList<ClassSummaryInfo>();
	/**
	 * 孩子的消息列表
	 */
	private List<ClassItem> classMessageList = new ArrayList<ClassItem>();
	
	public int getJoinClassStatus() {
		return joinClassStatus;
	}
	public void setJoinClassStatus(int joinClassStatus) {
		this.joinClassStatus = joinClassStatus;
	}
	public List<ClassItem> getClassMessageList() {
		return classMessageList;
	}
	/**
	 * Stores the given list reference as is; passing null replaces the empty default, and
	 * getClassMessageList then returns null.
	 */
	public void setClassMessageList(List<ClassItem> classMessageList) {
		this.classMessageList = classMessageList;
	}

	/**
     * 孩子ID
     */
    private String childId;
    /**
     * 孩子姓名
     */
    private String childName;
    /**
     * 创建时间
     */
    private Date createTime;
    
    public String getChildId() {
		return childId;
	}
	
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setChildId(String childId) {
		this.childId = childId;
	}
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
    public List<ClassSummaryInfo> getClassList() {
    	return classList;
    }
    /**
     * Works like setClassMessageList: the given list, or null, is stored without a copy.
     */
    public void setClassList(List<ClassSummaryInfo> classList) {
    	this.classList = classList;
    }

}
