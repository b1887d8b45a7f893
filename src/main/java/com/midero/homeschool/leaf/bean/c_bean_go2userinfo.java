package com.midero.homeschool.leaf.bean;

/**
 * EventBus event: show the user info of this account (an author of a message or reply was tapped).
 */
public class c_bean_go2userinfo {
	public int ReplyAuthorId;

	public c_bean_go2userinfo(int replyAuthorId) {
		ReplyAuthorId = replyAuthorId;
	}
}
