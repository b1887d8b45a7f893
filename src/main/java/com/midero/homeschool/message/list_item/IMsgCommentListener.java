/*
 * Callback contract for comment actions on a message card: commenting on the message, replying to
 * a comment, and long-pressing a comment, with anchor views for positioning.
 */
package com.midero.homeschool.message.list_item;

import android.view.View;

import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;

public interface IMsgCommentListener {
	public void onCommentByMsg(View anchor, ClassMsg msg, int locationType);// 为消息评论
	public void onCommentByComment(View listAnchor, View anchor, int anchorlocationType, ClassMsg msg, MsgCommentBean bean, int inShowParentPos); // 为回复评论
	public void onLongClickComment(ClassMsg msg, MsgCommentBean bean, View anchor, int anchorlocationType);
}
