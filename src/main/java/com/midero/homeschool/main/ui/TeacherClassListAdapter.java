/*
 * Adapter for a flat list of the teacher's ClassItem rows. It also holds two package-level helpers
 * that ChildClassListAdapter calls too. getView fills in the class name and passes the last
 * message and its time to showLastMessage. It sets the new-comment badge from CommentBusiness and
 * then lets showUnreadCount choose between that badge and the unread count. Finally it maps the
 * last message's send state to a spinner or a failure icon. A missing ClassMessageState counts as
 * no message, no unread and a finished send.
 */
package com.midero.homeschool.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMessageState;
import com.midero.homeschool.clazz.message.comment.business.CommentBusiness;
import com.midero.homeschool.util.common.DateUtil;

import java.util.List;

/**
 * The teacher's classes on the main screen, each row with its last message, its time, the unread
 * count and the send state of the teacher's last message.
 */
public class TeacherClassListAdapter extends BaseAdapter {

	private final Context mContext;

	private List<ClassItem> mData;

	public TeacherClassListAdapter(Context context, List<ClassItem> data) {
		mContext = context;
		mData = data;
	}

	public void setData(List<ClassItem> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public ClassItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_class_item, null);
		}
		ClassItem item = getItem(position);
		ClassMessageState state = item.classMsgState;
		((TextView) ViewHolder.get(convertView, R.id.tv_class_name)).setText(item.classInfo.getClassName());
		showLastMessage(mContext, convertView, state);
		TextView unread = ViewHolder.get(convertView, R.id.tv_unread_count);
		TextView newComment = ViewHolder.get(convertView, R.id.tv_has_new_comment);
		// This is set before showUnreadCount, which hides the badge whenever there are unread
		// messages.
		newComment.setVisibility(CommentBusiness.getNewCommentMsgCount(item.classInfo.getClassId()) == 0 ? View.GONE : View.VISIBLE);
		showUnreadCount(unread, newComment, state == null ? 0 : state.unread_count);
		ProgressBar sending = ViewHolder.get(convertView, R.id.pb_send_state);
		ImageView failed = ViewHolder.get(convertView, R.id.iv_publish_fail);
		// With no state the row counts as sent, so neither the spinner nor the failure icon shows.
		int sendState = state == null ? ClassMessageState.MSG_STATE_SEND_SUCCESS : state.last_msg_state;
		// Only MSG_STATE_SENDING shows the spinner and only MSG_STATE_UNSEND shows the failure
		// icon; every other state hides both.
		sending.setVisibility(sendState == ClassMessageState.MSG_STATE_SENDING ? View.VISIBLE : View.GONE);
		failed.setVisibility(sendState == ClassMessageState.MSG_STATE_UNSEND ? View.VISIBLE : View.GONE);
		((ImageView) ViewHolder.get(convertView, R.id.iv_send_state)).setVisibility(View.GONE);
		return convertView;
	}

	/** The row's last message and its time (today's messages by their time of day). */
	static void showLastMessage(Context context, View row, ClassMessageState state) {
		TextView content = ViewHolder.get(row, R.id.tv_last_msg_content);
		TextView time = ViewHolder.get(row, R.id.tv_last_msg_time);
		// Both texts are cleared because rows are reused and would otherwise keep another class's
		// message.
		if (state == null) {
			content.setText("");
			time.setText("");
			return;
		}
		content.setText(state.last_msg_content);
		// The day label is compared with the "today" string resource. On a match the time of day
		// from getSingleMessageTime is shown; otherwise the label is shown as returned.
		String day = DateUtil.getTopTime(state.last_msg_time, false);
		time.setText(context.getString(R.string.message_time_today).equals(day)
				? DateUtil.getSingleMessageTime(state.last_msg_time) : day);
	}

	/** Unread messages outrank the new-comment badge; more than 9 shows "N". */
	static void showUnreadCount(TextView unread, TextView newComment, int count) {
		// Zero hides only the count and leaves the comment badge as the caller set it. Examples: 9
		// shows "9", 10 shows "N".
		if (count == 0) {
			unread.setVisibility(View.GONE);
		} else {
			unread.setVisibility(View.VISIBLE);
			newComment.setVisibility(View.GONE);
			unread.setText(count > 9 ? "N" : String.valueOf(count));
		}
	}
}
