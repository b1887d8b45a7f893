/*
 * Forwards a tap on a message's comment button to the listener as a comment on that message,
 * passing the view and message given at construction; with no listener the tap is ignored.
 */
package com.midero.homeschool.clazz.message.view;

import android.view.View;

import com.midero.homeschool.clazz.message.bean.ClassMsg;

public class CommentBtnClickListener implements View.OnClickListener {
	private View view;
	private ClassMsg msg;
	private IMsgCommentListener mCommentListener;

	public CommentBtnClickListener(View view, ClassMsg msg,
			IMsgCommentListener listener) {
		this.view = view;
		this.msg = msg;
		this.mCommentListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (null != mCommentListener) {
			mCommentListener.onCommentByMsg(view, msg);
		}
	}

}
