/*
 * Abstract LinearLayout for a message list item's content. It keeps the context, the bound
 * ClassMsg, its MessageType and a refresh flag, and leaves init, setView and refresh to
 * subclasses. Callers set the message and type before the subclass builds its views from them.
 */
package com.midero.homeschool.message.list_item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midero.homeschool.message.bean.ClassMsg;

public abstract class BaseMessageContent extends LinearLayout {
	protected Context mContext;
	protected ClassMsg mClassMsg;
	protected MessageType mMessageType;
	protected boolean mEnableRefreshCard = true;

	public BaseMessageContent(Context context) {
		super(context);
		this.mContext=context;
	}

	public BaseMessageContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	public ClassMsg getClassMsg() {
		return mClassMsg;
	}

	public void setClassMsg(ClassMsg mClassMsg) {
		this.mClassMsg = mClassMsg;
	}

	public MessageType getMessageType() {
		return mMessageType;
	}

	public void setMessageType(MessageType mMessageType) {
		this.mMessageType = mMessageType;
	}
	
	/**
	 * Only stores the flag in mEnableRefreshCard for subclasses to read.
	 */
	public void setRefreshEnable(boolean enable){
		this.mEnableRefreshCard = enable;
	}
	
	


	/** 根据类型加载 View */
	protected abstract void setView();

	/** 初始化 View */
	protected abstract void init();

	/** 根据新的数据刷新 View */
	protected abstract void refresh(ClassMsg clsMsg);
}
