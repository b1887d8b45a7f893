/*
 * Handles a tap on a comment row by finding the tapped comment and reporting a reply to it,
 * together with the height of the rows below it.
 */
package com.midero.homeschool.clazz.message.view;

import android.view.View;
import android.widget.AdapterView;

import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.List;

public class CommentItemClickListener implements AdapterView.OnItemClickListener {
	private final String TAG = this.getClass().getSimpleName();
	private View parentView = null;
	private ClassMsg msg = null;
	private IMsgCommentListener mCommentListener = null;

	public CommentItemClickListener(View view, ClassMsg msg,
			IMsgCommentListener listener) {
		this.parentView = view;
		this.msg = msg;
		this.mCommentListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != msg) {
			List<MsgCommentBean> commentList;
			// Reads the list that matches what is displayed: while only the last comments are
			// shown, position indexes the show list, not the full list.
			if(msg.isHidePartComment()) {
				commentList = msg.getShowCommentList();
			} else {
				commentList = msg.getAllCommentList();
			}
			if (null != commentList && commentList.size() > position) {
				MsgCommentBean comment = commentList.get(position);
				if (null != comment) {
					int height = 0;
					final int size = parent.getCount();
					LogUtil.d(TAG, "listview size = " + size + "--position = "
							+ position);
					// Sums the heights of the rows below the tapped one, then adds 23dp. For
					// example, tapping position 1 in a 4-row list adds the heights of rows 2 and
					// 3.
					for (int i = position + 1; i < size; i++) {
						height += parent.getChildAt(i).getHeight();
					}
					height += ScreenUtil.dip2px(23);
					LogUtil.d(TAG, "height = " + height);
					mCommentListener.onCommentByComment(parentView, view, height, msg,
							comment);
				}

			}
		}
	}

}
