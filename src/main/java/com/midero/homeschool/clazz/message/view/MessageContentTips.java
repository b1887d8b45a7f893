/*
 * Shows a tip message as a single text line: init inflates the tips layout and finds its TextView,
 * and setView copies the content of the message's ClassMsgTips data into it.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;

/**
 * @ClassName MessageContentTips
 * @Description 提示提示类消息体
 */
public class MessageContentTips extends BaseMessageContent {

    private TextView mTvTips;

    public MessageContentTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }// end MessageContentTips

    public MessageContentTips(Context context) {
        super(context);
    }// end MessageContentTips

    @Override
    protected void init() {
        // super.init is not called here; only the tips layout is inflated and its one TextView
        // looked up.
        LayoutInflater.from(mContext).inflate(R.layout.layout_message_content_tips, this, true);
        mTvTips = (TextView) this.findViewById(R.id.tv_class_message_tips);
    }// end init

    @Override
    protected void setView() {
        // This cast succeeds only when the message data is a ClassMsgTips.
        ClassMsgTips tips = (ClassMsgTips) mClassMsg.getData();
        mTvTips.setText(tips.getContent());
    }// end setView
}
