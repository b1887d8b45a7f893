/*
 * Shows the content of a class message in one of two ways. If ClassMessageDataOperation recognizes
 * the content's format, it appears as a numbered list drawn by ShowEventItemListView; otherwise it
 * appears as plain text. init inflates the layout and finds both child views, and setView then
 * picks which one is visible.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.EventItemAttachment;
import com.midero.homeschool.message.business.ClassMessageDataOperation;

public class MessageContentShowView extends RelativeLayout {

	private TextView mTvMessageContent;
	private ShowEventItemListView mLvMessageContent;

	private ClassMsg mClassMsg;
	private Context mContext;

	public MessageContentShowView(Context context) {
		super(context);
	}

	public MessageContentShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageContentShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_message_content_show_view, this, true);

		mTvMessageContent = (TextView) findViewById(R.id.tv_message_content);
		mLvMessageContent = (ShowEventItemListView) findViewById(R.id.list_message_content);
	}

	public void setView(ClassMsg classMsg) {
		mClassMsg = classMsg;
		// Empty or null content hides the whole view.
		if (TextUtils.isEmpty(classMsg.content)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if(ClassMessageDataOperation.isFormatContent(classMsg.content)){
				mLvMessageContent.setVisibility(View.VISIBLE);
				mTvMessageContent.setVisibility(View.GONE);
				// The content is parsed from JSON into an attachment, and its contents list is
				// handed to the list view, which then redraws.
				EventItemAttachment attachment = new EventItemAttachment();
				attachment.fromJson(mClassMsg.content);
				mLvMessageContent.refreshData(attachment.contents);
			}else {
				mLvMessageContent.setVisibility(View.GONE);
				mTvMessageContent.setVisibility(View.VISIBLE);
				mTvMessageContent.setText(mClassMsg.content);
			}
		}
	}
}
