/*
 * Serializable record of one published message: time, IDs, content and a list position.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

public class PublishSuccess implements Serializable{
	public long time;
	public String id;
	public String memberId;
	public String classId;
	public String content;
	public String messgaeId;
	public int position;
}
