/*
 * Process-wide registry of push message handlers, created lazily on the first getManager call;
 * PushMessageReceiver reads its list on every broadcast to decide who gets each message.
 */
package com.midero.ypush;

import java.util.ArrayList;

/**
 * 你可以通过此类注册消息接口，可以注册多个
 * @ClassName: MessageHandlerManager
 *
 */
public class MessageHandlerManager {

	/**
	 * 单例实现推送上下文管理器
	 */
	private static MessageHandlerManager mManager = null;

	ArrayList<PushMessagerHandler> mHandlerList = new ArrayList<PushMessagerHandler>();


	public static final MessageHandlerManager getManager() {
		if (mManager == null) {
			mManager = new MessageHandlerManager();
		}
		return mManager;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it affect delivery at
	 * once.
	 */
	public ArrayList<PushMessagerHandler> getHandlerList() {
		return mHandlerList;
	}

	/**
	 * 添加一个回调接口
	 *
	 * @param handler
	 */
	public void addHandler(PushMessagerHandler handler) {
		// Duplicates are allowed, and a handler added twice is called twice per message.
		mHandlerList.add(handler);
	}

	/**
	 * 移除一个回调接口
	 *
	 * @param handler
	 */
	public void removeHandler(PushMessagerHandler handler) {
		mHandlerList.remove(handler);
	}


}
