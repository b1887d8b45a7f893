/*
 * Handles a tap on a comment row by resolving the comment and measuring the height below it. It
 * passes both to IMsgCommentListener.onCommentByComment, together with the message and its list
 * position.
 */
package com.midero.homeschool.message.list_item;

import android.view.View;
import android.widget.AdapterView;

import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.List;

public class CommentItemClickListener implements AdapterView.OnItemClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private View parentView = null;
	private ClassMsg msg = null;
	private IMsgCommentListener mCommentListener = null;
	private int mMsgPostion;
	
	public CommentItemClickListener(View view, ClassMsg mgs, IMsgCommentListener listener, int msgPosition) {
		this.parentView = view;
		this.msg = mgs;
		this.mCommentListener = listener;
		this.mMsgPostion = msgPosition;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (msg != null) {
			List<MsgCommentBean> mCommentList = null;
			// Picks the same list that AMsgItemView.showCommentView put on screen, so the position
			// indexes the tapped comment even when the list is collapsed.
			if (msg.isHidePartComment) {
				mCommentList = msg.mShowCommentList;
			} else {
				mCommentList = msg.mAllCommentList;
			}
			if(mCommentList != null && mCommentList.size() > position) {
				MsgCommentBean comment = mCommentList.get(position);
				if(comment != null){
					int height = 0;
					int size = parent.getCount();
					
					LogUtil.d(TAG, "listview size = "+size + "--position = "+position);
					// Sums the heights of the rows after the tapped one, then adds 23dp. Example:
					// with four rows of 40px and a tap at position 1, rows 2 and 3 give 80px, and
					// dip2px(23) is added to that.
					for (int i = position + 1; i < size; i++) {
						height += parent.getChildAt(i).getHeight();
					}
					height += ScreenUtil.dip2px(23);
					LogUtil.d(TAG, "height = "+height);
					mCommentListener.onCommentByComment(parentView, view, height, msg, comment, mMsgPostion);
				}
			}
		}
	}
}
