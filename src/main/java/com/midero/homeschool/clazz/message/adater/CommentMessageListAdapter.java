/*
 * Shows a paged list of comment notifications, each row holding the commenter, the comment text,
 * the commented message and its time. setData replaces the list, while addMore appends a further
 * page, creating the list on first use; both trigger a redraw. The commented message appears as
 * text or, when it contains "http", is loaded as an image into the round image view through the
 * shared image loader.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.comment.bean.CommentMessage;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageListAdapter extends BaseAdapter {

	private Context mContext;

	private List<CommentMessage> mMessages;

	/**
	 * Holder of the row being bound; reassigned on every getView call, so it only describes the
	 * current row during that call.
	 */
	private ViewHolder mHolder;

	public CommentMessageListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<CommentMessage> messages) {
		mMessages = messages;
		notifyDataSetChanged();
	}

	/**
	 * Appends into whichever list is current, including one passed to setData, so that caller's
	 * list grows as well.
	 */
	public void addMore(List<CommentMessage> messages) {
		if (mMessages == null) {
			mMessages = new ArrayList<>();
		}
		mMessages.addAll(messages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessages == null ? 0 : mMessages.size();
	}

	@Override
	public CommentMessage getItem(int position) {
		// Indexes the list directly, so it must only be called for positions below getCount.
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_comment_message_list_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvCommenter = (TextView) convertView
					.findViewById(R.id.tv_commenter);
			mHolder.mTvCommentContent = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			mHolder.mTvMessageContent = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			mHolder.mTvMessageTime = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			mHolder.mIvCommentMessageImg = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_comment_message_img);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CommentMessage msg = getItem(position);
		mHolder.mTvCommentContent.setText(msg.commentContent);
		mHolder.mTvCommenter.setText(msg.commenter);
		// Any occurrence of "http" in the message, not just a prefix, switches the row to image
		// mode; both branches set both visibilities because rows are recycled.
		if (msg.messageStrContent.indexOf("http") == -1) {

			mHolder.mTvMessageContent.setVisibility(View.VISIBLE);
			mHolder.mIvCommentMessageImg.setVisibility(View.GONE);

			mHolder.mTvMessageContent.setText(msg.messageStrContent);
		} else {
			mHolder.mIvCommentMessageImg.setVisibility(View.VISIBLE);
			mHolder.mTvMessageContent.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(msg.messageStrContent,
					mHolder.mIvCommentMessageImg, HomeSchool.options);
		}

		// The time label joins two DateUtil renderings of the same timestamp.
		mHolder.mTvMessageTime.setText(DateUtil.getTopTime(msg.messageTime,
				true) + DateUtil.getSingleMessageTime(msg.messageTime));
		return convertView;
	}

	public class ViewHolder {
		public TextView mTvMessageTime;
		public TextView mTvCommenter;
		public TextView mTvCommentContent;
		public TextView mTvMessageContent;
		public SelectableRoundedImageView mIvCommentMessageImg;
	}

}
