/*
 * Holds one child's id with an int flag recording whether that child has read a class message.
 */
package com.midero.homeschool.message.business;

/**
 * 孩子阅读班级消息状态
 */
public class ChildMessageReadStatus {
	public String childId;
	public int hasRead;
}
