/*
 * Integer codes for the invite feature: 0 to 3 name share targets, and 30 to 38 form START, FAIL,
 * SUCCESS triples of refresh events. For example, InviteBusiness.getInviteUrl sends 30 when the
 * request starts, 32 with the message text on success and 31 on failure.
 */
package com.midero.homeschool.invite.bean;

public class InviteGobalObject {

	public static final int SHARE_TYPE_WECHAT = 0;// 分享到微信好友
	public static final int SHARE_TYPE_QQ = 1;// 分享到QQ
	public static final int SHARE_TYPE_SMS = 2;// 分享到短信
	public static final int SHARE_TYPE_COPY_LINK = 3;// 复制邀请链接

	public static final int GET_INVITE_CONTENT_START = 30;// 获取邀请内容开始
	public static final int GET_INVITE_CONTENT_FAIL = 31;// 获取邀请内容失败
	public static final int GET_INVITE_CONTENT_SUCCESS = 32;// 获取邀请内容成功

	public static final int GET_OTHER_MEMBER_START = 33;// 获取邀请注册成功的用户开始
	public static final int GET_OTHER_MEMBER_FAIL = 34;// 获取邀请注册成功的用户失败
	public static final int GET_OTHER_MEMBER_SUCCESS = 35;// 获取邀请注册成功的用户成功

	public static final int INVITE_BY_APP_START = 36;// app内好友邀请开始
	public static final int INVITE_BY_APP_FAIL = 37;// app内好友邀请失败
	public static final int INVITE_BY_APP_SUCCESS = 38;// app内好友邀请成功
}
