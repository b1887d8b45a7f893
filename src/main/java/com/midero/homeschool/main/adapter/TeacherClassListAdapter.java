/*
 * Binds each ClassItem to one row of the teacher's class list, showing the class name, the latest
 * message text and time, an unread badge, a new-comment marker and the send state of the latest
 * message. Rows are recycled through convertView and ViewHolder.get, so each visibility decision
 * sets the view to both shown and hidden, which clears state left by the previous row.
 */
package com.midero.homeschool.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.data.PreferenceUtil;

public class TeacherClassListAdapter extends BaseGroupAdapter<ClassItem> {
	public TeacherClassListAdapter(Context context) {
		super.init(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_teacher_class_item, null);
		}
		TextView mTvClassName = ViewHolder.get(convertView, R.id.tv_class_name);
		TextView mLastMsgTime = ViewHolder.get(convertView, R.id.tv_last_msg_time);
		TextView mLastMsgContent = ViewHolder.get(convertView, R.id.tv_last_msg_content);
		TextView mUnReadCount = ViewHolder.get(convertView, R.id.tv_unread_count);
		ImageView mIvSendState = ViewHolder.get(convertView, R.id.iv_send_state);
		ProgressBar mPbSendState = ViewHolder.get(convertView, R.id.pb_send_state);
		TextView mTvHasNewCommentMsg = ViewHolder.get(convertView, R.id.tv_has_new_comment);
		ImageView mIvPublishFail = ViewHolder.get(convertView, R.id.iv_publish_fail);
		ClassItem classInfo = getItem(position);
		if (classInfo != null) {
			mTvClassName.setText(classInfo.classInfo.className);
			mLastMsgContent.setText(classInfo.latestMessage.messageContent);
			// getTopTime gives a day label; when it equals today's label, the time of day from
			// getSingleMessageTime replaces it.
			String time = DateUtil.getTopTime(classInfo.latestMessage.messageTime,false);
			if(getContext().getString(R.string.message_time_today).equals(time)){
				time = DateUtil.getSingleMessageTime(classInfo.latestMessage.messageTime);
			}
			mLastMsgTime.setText(time);
			// The new-comment count is stored per class under a key ending in the classId, with a
			// default of 0.
			int newCommentMsgCount = PreferenceUtil.getInteger(getContext(),
					"new_my_comments_count" + classInfo.classInfo.classId, 0);
			if (newCommentMsgCount == 0) {
				mTvHasNewCommentMsg.setVisibility(View.GONE);
			} else {
				mTvHasNewCommentMsg.setVisibility(View.VISIBLE);
			}
			// Unread messages take priority: the new-comment marker is hidden whenever the badge
			// shows. Counts above 9 show "N", so 12 becomes "N" and 7 stays "7".
			if (classInfo.latestMessage.unReadMessageCount == 0) {
				mUnReadCount.setVisibility(View.GONE);
			} else {
				mUnReadCount.setVisibility(View.VISIBLE);
				mTvHasNewCommentMsg.setVisibility(View.GONE);
				if (classInfo.latestMessage.unReadMessageCount > 9) {
					mUnReadCount.setText("N");
				} else {
					mUnReadCount.setText(String.valueOf(classInfo.latestMessage.unReadMessageCount));
				}
			}
			// Status 0 shows the progress bar, status -1 shows the failure icon, and any other
			// value hides both; mIvSendState is always hidden.
			if (classInfo.latestMessage.status == 0) {
				mPbSendState.setVisibility(View.VISIBLE);
				mIvPublishFail.setVisibility(View.GONE);
			} else if (classInfo.latestMessage.status == -1) {
				mIvPublishFail.setVisibility(View.VISIBLE);
				mPbSendState.setVisibility(View.GONE);
			} else {
				mPbSendState.setVisibility(View.GONE);
				mIvPublishFail.setVisibility(View.GONE);
			}
			mIvSendState.setVisibility(View.GONE);
		}
		return convertView;
	}
}
