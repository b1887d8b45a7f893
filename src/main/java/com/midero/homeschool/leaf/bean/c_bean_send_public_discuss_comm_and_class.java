package com.midero.homeschool.leaf.bean;

import com.midero.homeschool.AccountCenter.MsgInfoData;

/**
 * EventBus event: a class or common discussion was published.
 */
public class c_bean_send_public_discuss_comm_and_class {
	public MsgInfoData data;

	public c_bean_send_public_discuss_comm_and_class(MsgInfoData data) {
		this.data = data;
	}
}
