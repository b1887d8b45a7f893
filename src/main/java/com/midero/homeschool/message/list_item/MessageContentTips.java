/*
 * Shows a tip-style message as one line of text: init inflates the tips layout and setView copies
 * the message content into it. refresh does nothing, so the text changes only when setView runs
 * again.
 */
package com.midero.homeschool.message.list_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.message.bean.ClassMsg;

public class MessageContentTips extends BaseMessageContent {
	private TextView mTvTips;

	public MessageContentTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageContentTips(Context context) {
		super(context);
	}

	protected void init() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_message_content_tips, this, true);
		mTvTips = (TextView) findViewById(R.id.tv_class_message_tips);
	}

	protected void setView() {
		mTvTips.setText(mClassMsg.content);
	}

	@Override
	protected void refresh(ClassMsg classMsg) {
	}
}
