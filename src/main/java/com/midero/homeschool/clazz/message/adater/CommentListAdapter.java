/*
 * Binds each comment bean to one list row as a single styled line: the sender name, then
 * optionally a reply marker and the receiver's name, then a full-width colon and the comment text.
 * Both names are tinted with the blue text color through foreground spans. A row whose bean
 * reports selected gets a highlight background. setData replaces the list and triggers a redraw;
 * with no list set the adapter reports zero rows.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.util.common.StringUtil;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	
	private final String TAG = getClass().getSimpleName();
	
	private Context mContext = null;
	
	private LayoutInflater mInflater = null;
	
	private List<MsgCommentBean> mCommentList = null;
	
	/**
	 * Obtains the inflater once from the given context; the context is also kept for resource
	 * lookups in getView.
	 */
	public CommentListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so later changes to that list
	 * appear only after another notify.
	 */
	public void setData(List<MsgCommentBean> comments) {
		mCommentList = comments;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mCommentList == null ? 0 : mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList == null ? null : mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// Inflates a row only when there is no recycled view; a recycled row carries its holder in
		// its tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = mInflater.inflate(R.layout.layout_msg_comment_item, null);
			holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		MsgCommentBean comment = (MsgCommentBean) getItem(position);
		if (comment != null) {
			int [] user_name_position = new int[2]; //发评论用户起始位置[start-end]
			int [] revcive_user_name_position = new int[2]; //接受评论用户起始位置[start-end]
			SpannableStringBuilder comment_builder = new SpannableStringBuilder();
			String user_name = comment.getUserName();
			user_name_position[0] = 0;
			// Span offsets are character indexes into the builder; the sender name occupies [0,
			// length), so a four-character name gives 0 to 4.
			user_name_position[1] = user_name.length();
			comment_builder.append(user_name);
			if (!TextUtils.isEmpty(comment.getAtUserName())) {
				comment_builder.append(mContext.getResources().getString(R.string.comment_msg));
			}
			// Applied after the reply marker is appended; EXCLUSIVE_EXCLUSIVE keeps text appended
			// later at the span's edge from taking the blue color.
			comment_builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blue_color)), user_name_position[0], user_name_position[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			String rev_user_name = comment.getAtUserName();
			if (!StringUtil.isNullOrEmpty(rev_user_name)) {
				comment_builder.append(rev_user_name);
				// The receiver span starts two characters past the sender name, which lines up
				// with the name only when the comment_msg string is two characters long; sender
				// length 4 and receiver length 3 give the span [6, 9).
				revcive_user_name_position[0] = user_name_position[1] + 2;
				revcive_user_name_position[1] = revcive_user_name_position[0] + rev_user_name.length();
				comment_builder.append("：").append(comment.getContent());
				comment_builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blue_color)), revcive_user_name_position[0], revcive_user_name_position[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				comment_builder.append("：").append(comment.getContent());
			}
			holder.commentContent.setText(comment_builder);
			// Both branches set the background because a recycled row keeps the previous row's
			// color.
			if (comment.isSelected()) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.comment_selected_color));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			}
		}
		return convertView;
	}

	
	
	private class CommentViewHolder {
		private TextView commentContent;
	}

}
