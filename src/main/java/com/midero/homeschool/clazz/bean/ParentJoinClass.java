/*
 * Copies a child's id, identity and name out of a ChildClassInfo into a smaller object; its
 * setters then change only the copy, not the source.
 */
package com.midero.homeschool.clazz.bean;

public class ParentJoinClass {
	
	private String childId;
	private String identity;
	private String childName;
	
	public String getChildId() {
		return childId;
	}
	public void setChildId(String childId) {
		this.childId = childId;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getChildName() {
		return childName;
	}
	public void setChildName(String childName) {
		this.childName = childName;
	}
	
	/**
	 * child must be non-null, because it is dereferenced at once.
	 */
	public ParentJoinClass(ChildClassInfo child){
		childId = child.getChildId();
		identity = child.getIdentity();
		childName = child.getChildName();
	}
	
}
