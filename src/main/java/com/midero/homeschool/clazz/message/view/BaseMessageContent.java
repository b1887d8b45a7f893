/*
 * Abstract base for message content layouts: it holds the message, its type and the Context for
 * subclasses, and declares init and setView for them to implement.
 */
package com.midero.homeschool.clazz.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midero.homeschool.clazz.message.bean.ClassMsg;

public abstract class BaseMessageContent extends LinearLayout{

	protected ClassMsg mClassMsg;
	/**
	 * Set by both constructors, so subclasses can load resources and make requests before any
	 * setter runs.
	 */
	protected Context mContext;
	protected MessageType mMessageType;
	
	public ClassMsg getClassMsg() {
		return mClassMsg;
	}

	public void setClassMsg(ClassMsg classMsg) {
		this.mClassMsg = classMsg;
	}

	public MessageType getMessageType() {
		return mMessageType;
	}

	public void setMessageType(MessageType type) {
		this.mMessageType = type;
	}
	
	public BaseMessageContent(Context context, AttributeSet attri) {
		super(context, attri);
		this.mContext = context;
	}

	/**
	 * This constructor also sets mContext.
	 */
	public BaseMessageContent(Context context) {
		super(context);
		this.mContext = context;
	}
	
	protected abstract void init();
	
	protected abstract void setView();
}
