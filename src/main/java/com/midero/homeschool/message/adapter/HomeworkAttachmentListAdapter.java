/*
 * Lists homework attachments, showing each one's book name, press and topic count, with an
 * optional delete button. Rows are taken from the static
 * AttachmentGlobalObject.mCurSelectHwAttachments selection. A delete click removes the entry from
 * that static list, refreshes the adapter, and then notifies the registered
 * OnHwAttachmentDeleteListener.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.bean.HomeworkAttachment;

public class HomeworkAttachmentListAdapter extends BaseGroupAdapter<HomeworkAttachment> {
	private ViewHolder mHolder;
	/**
	 * Defaults to true; calling isNeedDel(false) hides each row's delete button when the row is
	 * bound.
	 */
	private boolean mNeedDel = true;
	
	private OnHwAttachmentDeleteListener mListener;

	public HomeworkAttachmentListAdapter(Context context) {
		super.init(context);
		setGroup(AttachmentGlobalObject.mCurSelectHwAttachments);
		
	}
	
	public void isNeedDel(boolean needDel) {
		mNeedDel = needDel;
	}
	
	public void setOnHwAttachmentDeleteListener(OnHwAttachmentDeleteListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_homework_attachment_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.mTvBookName = (TextView) convertView
					.findViewById(R.id.tv_book_name);
			mHolder.mTvPressName = (TextView) convertView
					.findViewById(R.id.tv_press_name);
			mHolder.mTvTopicCount = (TextView) convertView
					.findViewById(R.id.tv_topic_count);
			mHolder.mIvDelHwAttachment = (ImageView) convertView
					.findViewById(R.id.iv_del_hw_attachment);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		HomeworkAttachment attachment = getItem(position);
		mHolder.mTvBookName.setText(attachment.bookName);
		mHolder.mTvPressName.setText(attachment.press);
		// total_topic_count is a format string that receives topicCount.
		mHolder.mTvTopicCount.setText(String.format(getContext().getString(
				R.string.total_topic_count), attachment.topicCount));
		
		if (!mNeedDel) {
			mHolder.mIvDelHwAttachment.setVisibility(View.GONE);
		}
		
		mHolder.mIvDelHwAttachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the entry at the position captured when this row was bound, acting
				// directly on the static list so that other code reading that list sees the
				// removal.
				AttachmentGlobalObject.mCurSelectHwAttachments.remove(position);
				notifyDataSetChanged();
				// The listener is optional, and it is called only after the list has changed and
				// the adapter has refreshed.
				if (null != mListener) {
					mListener.onDelete();
				}	
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView mTvBookName;
		TextView mTvPressName;
		TextView mTvTopicCount;
		ImageView mIvDelHwAttachment;
	}
	
	public interface OnHwAttachmentDeleteListener{
		public void onDelete();
	}
}
