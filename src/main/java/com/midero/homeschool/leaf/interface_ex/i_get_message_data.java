package com.midero.homeschool.leaf.interface_ex;

/**
 * Asked by a message list for more messages.
 */
public interface i_get_message_data {
	public boolean is_can_get_data();

	public void startGetMessageData();

	/** the messages asked for have arrived */
	public void complete();
}
