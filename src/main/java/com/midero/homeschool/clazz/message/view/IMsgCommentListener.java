/*
 * Callbacks for commenting on a message, replying to a comment with the height below its row, and
 * long-pressing a comment.
 */
package com.midero.homeschool.clazz.message.view;

import android.view.View;

import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;

public interface IMsgCommentListener {
	public void onCommentByMsg(View view, ClassMsg msg);

	public void onCommentByComment(View parentView, View commentView,
			int height, ClassMsg msg, MsgCommentBean comment);
	
	public void onLongClickComment(ClassMsg msg,MsgCommentBean comment,View view);
}
