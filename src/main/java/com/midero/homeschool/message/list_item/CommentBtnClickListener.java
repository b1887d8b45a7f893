/*
 * Click handler for a message's comment button. It forwards the view, message and list position
 * captured at construction to IMsgCommentListener.onCommentByMsg, ignoring the clicked view, and
 * does nothing when no listener is set.
 */
package com.midero.homeschool.message.list_item;

import android.view.View;

import com.midero.homeschool.message.bean.ClassMsg;

public class CommentBtnClickListener implements View.OnClickListener {
	private View view = null;
	private ClassMsg msg = null;
	private IMsgCommentListener mCommentListener = null;
	private int mMsgPosition;
	
	public CommentBtnClickListener(View v, ClassMsg msg, IMsgCommentListener listener, int msgPosition) {
		this.view = v;
		this.msg = msg;
		this.mCommentListener = listener;
		this.mMsgPosition = msgPosition;
	}
	
	@Override
	public void onClick(View v) {
		if(mCommentListener != null) {
			mCommentListener.onCommentByMsg(view, msg, mMsgPosition);
		}
	}
}
