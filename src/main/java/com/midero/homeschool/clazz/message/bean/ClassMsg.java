/*
 * Holds one class message for display: sender, class, time, type, an untyped payload and its
 * comment lists, plus client-side send, read and refresh flags. homeworkExtras treats the payload
 * as ClassMsgHomework only when it is one. toMessage and homeworkExtras convert the message into
 * the other ClassMsg type and into an Android Bundle for the homework screen.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;
import java.util.List;

public class ClassMsg implements Serializable {
	// 消息发送状态：未发送（-1）、发送中（0）、发送成功（1）
	private int msgSendState = ClassMessageState.MSG_STATE_SEND_SUCCESS;
	// 消息未读状态：未读（0）、已读（1）
	private int msgReadState = 0;
	// 用于临时发布某条消息（防止重复发布）
	private boolean hasSendRequest = false;
	
	/**
	 * Starts true and changes only through setRefreshComment.
	 */
	private boolean isRefreshComment = true;
	/**
	 * Both comment lists start null, and the setters store the given list reference as is, so
	 * later changes to that list by its owner show through here.
	 */
	private List<MsgCommentBean> mAllCommentList = null;
	private List<MsgCommentBean> mShowCommentList = null;
	private boolean isHidePartComment = true;
	
	private String classId;
	private String memberId;
	/**
	 * Boxed, so getMsgType returns null until setMsgType is called.
	 */
	private Integer msgType;
	private long msgTime;//发送时间
	private Object data;
	private String messageId;
	private String publisherMemberId;

	public String getPublisherMemberId() {
		return publisherMemberId;
	}
	public void setPublisherMemberId(String publisherMemberId) {
		this.publisherMemberId = publisherMemberId;
	}
	
	public boolean isRefreshComment() {
		return isRefreshComment;
	}
	public void setRefreshComment(boolean isRefreshComment) {
		this.isRefreshComment = isRefreshComment;
	}
	
	public boolean isHasSendRequest() {
		return hasSendRequest;
	}
	public void setHasSendRequest(boolean hasSendRequest) {
		this.hasSendRequest = hasSendRequest;
	}
	
	public int getMsgReadState() {
		return msgReadState;
	}
	public void setMsgReadState(int msgReadState) {
		this.msgReadState = msgReadState;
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
	public int getMsgSendState() {
		return msgSendState;
	}
	public void setMsgSendState(int msgState) {
		this.msgSendState = msgState;
	}
	
	/**
	 * Type codes meant for msgType: 0 tips, 1 note, 2 homework, 3 picture, 4 notify.
	 */
	public static final int NOTE = 1;
	public static final int HOMEWORK = 2;
	public static final int PICTURE = 3;
	public static final int NOTIFY = 4;// 通知信息
	public static final int TIPS = 0;// 提示信息
	/**
	 * Static accessors that only return the NOTE and HOMEWORK constants.
	 */
	public static int getNote() {
		return NOTE;
	}
	
	public static int getHomework() {
		return HOMEWORK;
	}
	public long getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public Integer getMsgType() {
		return msgType;
	}
	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public List<MsgCommentBean> getAllCommentList() {
		return mAllCommentList;
	}
	public void setAllCommentList(List<MsgCommentBean> mCommentList) {
		this.mAllCommentList = mCommentList;
	}
	public List<MsgCommentBean> getShowCommentList() {
		return mShowCommentList;
	}
	public void setShowCommentList(List<MsgCommentBean> mShowCommentList) {
		this.mShowCommentList = mShowCommentList;
	}
	public boolean isHidePartComment() {
		return isHidePartComment;
	}
	public void setHidePartComment(boolean isHidePartComment) {
		this.isHidePartComment = isHidePartComment;
	}
	

	/** the message as the confirm-rate and homework screens read it */
	public com.midero.homeschool.message.bean.ClassMsg toMessage() {
		// Copies only messageId and classId; every other field of the new object keeps its
		// default.
		com.midero.homeschool.message.bean.ClassMsg msg = new com.midero.homeschool.message.bean.ClassMsg();
		msg.messageId = messageId;
		msg.classId = classId;
		return msg;
	}

	/** what the homework screen reads, as a homework card hands it on; a homework's message id is its homework id */
	public android.os.Bundle homeworkExtras() {
		android.os.Bundle bd = new android.os.Bundle();
		bd.putSerializable("classMsg", toMessage());
		// The same message id goes under both the homeworkId and message_id keys, so a reader
		// using either key gets it.
		bd.putString("homeworkId", messageId);
		bd.putString("message_id", messageId);
		bd.putString("classId", classId);
		// instanceof is false for null too, so a null or non-homework payload yields an empty book
		// name instead of a cast failure.
		bd.putString("book_name", data instanceof ClassMsgHomework ? ((ClassMsgHomework) data).getBookInfo() : "");
		return bd;
	}
}
