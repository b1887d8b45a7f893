/*
 * Handles a long press on a comment row by resolving the comment. It passes the comment to
 * IMsgCommentListener.onLongClickComment, together with the message, the row view and the
 * message's list position.
 */
package com.midero.homeschool.message.list_item;

import android.view.View;
import android.widget.AdapterView;

import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;

import java.util.List;

public class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private View parentView = null;
	private ClassMsg msg = null;
	private IMsgCommentListener mCommentListener = null;
	private int mMsgPosition;
	
	public CommentItemLongClickListener(View view, ClassMsg mgs, IMsgCommentListener listener, int msgPosition) {
		this.parentView = view;
		this.msg = mgs;
		this.mCommentListener = listener;
		this.mMsgPosition = msgPosition;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(msg != null) {
			List<MsgCommentBean> mCommentList = null;
			// Uses the same list choice as the item click handler, so collapsed rows map to the
			// comments shown.
			if(msg.isHidePartComment) {
				mCommentList = msg.mShowCommentList;
			} else {
				mCommentList = msg.mAllCommentList;
			}
			if(mCommentList != null) {
				MsgCommentBean comment = mCommentList.get(position);
				if(comment != null) {
					mCommentListener.onLongClickComment(msg, comment, view, mMsgPosition);
				}
			}
		}
		// Returns true in every case, which marks the long press as handled.
		return true;
	}
}
