/*
 * Homework payload of a class message: book, press, topic IDs and count, finish time, publisher
 * and sign figures. The Homework constructor copies the seven fields a homework defines, leaving
 * signedState, publisher, pubTime, signRate and know_state at their defaults, and boxes its int
 * finish time and topic count into Integer.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

public class ClassMsgHomework implements Serializable {
	private String know_state;//阅读知道状态
	public String getKnow_state() {
		return know_state;
	}
	public void setKnow_state(String know_state) {
		this.know_state = know_state;
	}
	private String bookInfo;
	private String press;
	private String topicIds;
	public String getTopicIds() {
		return topicIds;
	}
	public void setTopicIds(String topicIds) {
		this.topicIds = topicIds;
	}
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
	/**
	 * The Integer fields stay null unless set, and Homework(ClassMsgHomework, ...) unboxes
	 * finishTime and topicCount, so both must be set before that conversion.
	 */
	private Integer signedState;
	private String publisher;
	private Integer topicCount;
	private String publisherId;
	private Integer finishTime;
	private String bookId;
	private long pubTime;
	private int signRate;
	
	public int getSignRate() {
		return signRate;
	}
	public void setSignRate(int signRate) {
		this.signRate = signRate;
	}
	public ClassMsgHomework(){
		
	}
	public ClassMsgHomework(Homework homework){
		this.bookInfo = homework.getName();
		this.topicCount = homework.getTopicCount();
		this.finishTime = homework.getFinishTime();
		this.press = homework.getPress();
		this.publisherId = homework.getMemberId();
		this.bookId = homework.getBookId();
		this.topicIds = homework.getTopicIds();
	}
	public String getBookInfo() {
		return bookInfo;
	}
	public void setBookInfo(String bookInfo) {
		this.bookInfo = bookInfo;
	}
	public String getPublisherId() {
		// Maps a null publisher ID to an empty string, so this getter never returns null.
		return (publisherId == null)?"":publisherId;
	}
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public Integer getTopicCount() {
		return topicCount;
	}
	public void setTopicCount(Integer topicCount) {
		this.topicCount = topicCount;
	}

	public Integer getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(Integer finishTime) {
		this.finishTime = finishTime;
	}
	public Integer getSignedState() {
		return signedState;
	}
	public void setSignedState(Integer signedState) {
		this.signedState = signedState;
	}
	public long getPubTime() {
		return pubTime;
	}
	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}
	
	
	
	
}
