/*
 * Groups one comment, its class message and a class id into a single serializable value.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

/**
 * 评论消息
 * */
public class CommentMessage implements BaseType,Serializable{

	public MsgCommentBean comment;
	public ClassMsg message;
	public String classId;
}
