/*
 * Handles a long press on a comment row by looking up the comment at that position in the full
 * comment list and reporting it to the listener together with the row view.
 */
package com.midero.homeschool.clazz.message.view;

import android.view.View;
import android.widget.AdapterView;

import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;

import java.util.List;

public class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private View parentView = null;
	private ClassMsg msg = null;
	private IMsgCommentListener mCommentListener = null;

	public CommentItemLongClickListener(View view, ClassMsg msg,
			IMsgCommentListener listener) {
		this.parentView = view;
		this.msg = msg;
		this.mCommentListener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (null != msg) {
			List<MsgCommentBean> commentList = msg.getAllCommentList();
			if ( null != commentList) {
				MsgCommentBean comment = commentList.get(position);
				if (null != comment) {
					mCommentListener.onLongClickComment(msg, comment, view);
				}

			}
		}
		// Returns true in every case, so the long press is consumed and no click follows it.
		return true;
	}

}
