package com.midero.homeschool.leaf.bean;

import com.midero.homeschool.AccountCenter.MsgInfoData;

/**
 * EventBus event: a homework or notice was published.
 */
public class c_bean_send_public_message_homework_publisher {
	public MsgInfoData data;

	public c_bean_send_public_message_homework_publisher(MsgInfoData data) {
		this.data = data;
	}
}
