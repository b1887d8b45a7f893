/*
 * Homework record filled by setters or built from a ClassMsgHomework payload, carrying book, name,
 * class, member, press, finish time, topic count and topic IDs.
 */
package com.midero.homeschool.clazz.message.bean;

public class Homework {
	private String bookId;
	private String name;
	private String classId;
	private String memberId;
	/**
	 * With the no-argument constructor these int fields default to 0.
	 */
	private int finishTime;
	private int topicCount;
	private String press;
	private String topicIds;
	public String getPress() {
		return press;
	}
	public void setPress(String press) {
		this.press = press;
	}
	
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public int getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(int finishTime) {
		this.finishTime = finishTime;
	}
	public int getTopicCount() {
		return topicCount;
	}
	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}
	public String getTopicIds() {
		return topicIds;
	}
	public void setTopicIds(String topicIds) {
		this.topicIds = topicIds;
	}
	public Homework (){
		
	}
	/**
	 * classId and memberId come from the arguments, not from msgHw, whose publisherId is not
	 * copied; finishTime and topicCount are unboxed from Integer, so a null in either throws
	 * NullPointerException.
	 */
	public Homework(ClassMsgHomework msgHw, String classId, String memberId) {
		this.bookId = msgHw.getBookId();
		this.classId = classId;
		this.finishTime = msgHw.getFinishTime();
		this.memberId = memberId;
		this.name = msgHw.getBookInfo();
		this.press = msgHw.getPress();
		this.topicCount = msgHw.getTopicCount();
		this.topicIds = msgHw.getTopicIds();
	}
	
}
