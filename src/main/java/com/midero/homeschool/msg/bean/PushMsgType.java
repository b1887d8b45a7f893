/*
 * Integer codes naming push types. Class and message events run from 10000 to 10013 without gaps,
 * while the feedback and console pushes use the 20000 range. Each constant needs a distinct value
 * so that one code maps to one event.
 */
package com.midero.homeschool.msg.bean;

public class PushMsgType 
{
	// 新邀请进入班级
	public static final int PM_INVITE_CLASS = 10000;
	// 新消息发布
	public static final int PM_NEW_MSG_PUB = 10001;
	// 用户同意加入班级
	public static final int PM_JOIN_CLASS = 10002;
	// 班级成员被踢出班级
	public static final int PM_MEMBER_KICKOUT = 10003;
	// 更换了班级名字
	public static final int PM_CHANGE_CLASS_NAME = 10004;
	// 班级已被删除
	public static final int PM_DISMISS_CLASS = 10005;
	// 当前用户被踢出班级
	public static final int PM_SELF_KICKOUT = 10006;
	// 新评论
	public static final int PM_NEW_MSG_COMMENT = 10007;
	// 删除评论
	public static final int PM_DEL_MSG_COMMENT = 10008;
	// 消息撤回
	public static final int PM_MESSAGE_REVOKE = 10009;
	//班级成员改变
	public static final int PM_CLASS_CHANGE_MEMBER = 10010;
	// 申请加入班级审核
	public static final int PM_JOIN_CLASS_VERIFY = 10011;
	// 拒绝用户进入班级
	public static final int PM_REFUSE_JOIN_CLASS = 10012;
	// 接受用户进入班级
	public static final int PM_ACCEPT_JOIN_CLASS = 10013;
	// 反馈回复
	public static final int PM_FEEDBACK_REPLY = 20001;
	// 控制台发布活动
	public static final int PM_CONSOLE_PUBLISH_ACT = 20010;
}
