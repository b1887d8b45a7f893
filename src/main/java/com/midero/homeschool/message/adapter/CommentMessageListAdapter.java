/*
 * Binds a list of comment messages to a ListView. Each row shows the commenter and the comment
 * text, then a preview of the commented class message whose form depends on its attachmentType,
 * and finally the comment time. setData replaces the backing list and addMore appends to it, and
 * each then calls notifyDataSetChanged. getView reuses row views through a ViewHolder kept as the
 * view tag, and getMessageStrContent builds the text preview.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Scratch reference to the holder of the row being bound in getView; it carries no state from
	 * one call to the next.
	 */
	private ViewHolder mHolder;
	private List<CommentMessage> mMessages;

	public CommentMessageListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * set the data
	 * 
	 * @param messages
	 */
	public void setData(List<CommentMessage> messages) {
		// Keeps the caller's list itself rather than a copy, so a later addMore appends into that
		// same list.
		mMessages = messages;
		notifyDataSetChanged();
	}
	
	/**
	 * append data to adapter
	 * @param messages
	 */
	public void addMore(List<CommentMessage> messages) {
		// Before any setData the list is null, so addMore creates it to make the first append
		// work.
		if (mMessages == null) {
			mMessages = new ArrayList<CommentMessage>();
		}
		mMessages.addAll(messages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getItem or getView against
		// it.
		return mMessages == null ? 0 : mMessages.size();
	}

	@Override
	public CommentMessage getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating without a parent means layout_ attributes on the item layout's root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_comment_message_list_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvCommenter = (TextView) convertView.findViewById(R.id.tv_commenter);
			mHolder.mTvCommentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			mHolder.mTvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			mHolder.mTvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			mHolder.mIvCommentMessageImg = (SelectableRoundedImageView) convertView
					.findViewById(R.id.iv_comment_message_img);
			mHolder.mIvMessageHasHwAttachment = (ImageView) convertView
					.findViewById(R.id.iv_message_has_hw_attachment);
			mHolder.mTvMessagePublishTime = (TextView) convertView.findViewById(R.id.tv_message_publish_time);
			// Storing the holder as the tag lets recycled views take the else branch and skip the
			// findViewById lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		CommentMessage message = getItem(position);
		mHolder.mTvCommentContent.setText(message.comment.content);
		mHolder.mTvCommenter.setText(message.comment.fromUserName);
		
		
		String contentStr = getMessageStrContent(message.message);
		// Type 0 shows the text with its publish time, type 2 shows a picture thumbnail, and type
		// 1 shows only the attachment icon. Any other value changes no visibility, so the row
		// keeps whatever its recycled view last showed.
		if (message.message.attachmentType == 0) {
			mHolder.mTvMessagePublishTime.setVisibility(View.VISIBLE);
			mHolder.mTvMessageContent.setVisibility(View.VISIBLE);
			mHolder.mIvCommentMessageImg.setVisibility(View.GONE);
			mHolder.mIvMessageHasHwAttachment.setVisibility(View.GONE);
			mHolder.mTvMessageContent.setText(contentStr);
			mHolder.mTvMessagePublishTime.setText(DateUtil.getTopTime(message.message.messageTime, true) + message.message.publisher);
		} else if (2 == message.message.attachmentType) {
			mHolder.mTvMessagePublishTime.setVisibility(View.GONE);
			mHolder.mIvCommentMessageImg.setVisibility(View.VISIBLE);
			mHolder.mTvMessageContent.setVisibility(View.GONE);
			mHolder.mIvMessageHasHwAttachment.setVisibility(View.GONE);
			// The first attachment's thumbnailUrl is used as a format pattern filled with 200 and
			// 200. The attachment list must be non-empty, and its first item must be a
			// PictureAttachment.
			ImageLoader.getInstance().displayImage(
					String.format(
							((PictureAttachment) message.message.attachments
									.get(0)).thumbnailUrl, 200, 200),
					mHolder.mIvCommentMessageImg, HomeSchool.options);
		} else if (1 == message.message.attachmentType) {
			mHolder.mTvMessagePublishTime.setVisibility(View.GONE);
			mHolder.mIvCommentMessageImg.setVisibility(View.GONE);
			mHolder.mTvMessageContent.setVisibility(View.GONE);
			mHolder.mIvMessageHasHwAttachment.setVisibility(View.VISIBLE);
		}
		// Both parts are derived from commentTime and simply concatenated.
		mHolder.mTvMessageTime.setText(DateUtil.getTopTime(message.comment.commentTime, true)
				+ DateUtil.getSingleMessageTime(message.comment.commentTime));
		
		return convertView;
	}
	
	
	/**
	 * A non-empty title is wrapped in hash marks ahead of the content. For example, title "Trip"
	 * and content text "Bring lunch" give "#Trip#Bring lunch", if getMessageContent returns that
	 * text. An empty or null title yields the content alone.
	 */
	public String getMessageStrContent(ClassMsg classMsg) {
		String strContent;
		if (!TextUtils.isEmpty(classMsg.title)) {
			strContent = String.format("#%s#%s", classMsg.title,
					ClassMessageDataOperation.getMessageContent(classMsg.content));
		} else {
			strContent = ClassMessageDataOperation.getMessageContent(classMsg.content);
		}
		return strContent;
	}

	/**
	 * Caches one row's views; each instance lives in its row view's tag.
	 */
	public class ViewHolder {
		public TextView mTvCommenter;
		public TextView mTvCommentContent;
		public TextView mTvMessageContent;
		public SelectableRoundedImageView mIvCommentMessageImg;
		public TextView mTvMessageTime;
		public ImageView mIvMessageHasHwAttachment;
		public TextView mTvMessagePublishTime;
	}
}
