/*
 * Data holder for one system notice, filled field by field from server JSON and stored in the
 * local notice table. The type field is compared with these constants to decide class-list
 * refreshes and how list buttons are handled.
 */
package com.midero.homeschool.system_notices.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class SysNotice implements BaseType, Serializable {

	public static final int TYPE_TEACHER_RECEIVE_MEMBER_LEAVE = 2000; // 老师收到成员离开班级通知
	public static final int TYPE_REMOVE_MEMBER = 2001; // 老师被移除出班级，或者删除班级
	public static final int TYPE_DISMISS_CLASS = 2002; // 班级被解散
	public static final int TYPE_MEMBER_EXIT_CLASS = 2005; // 成员退出班级
	public static final int TYPE_APPLY_JOIN_CLASS = 2010; // 申请加入班级
	public static final int TYPE_REFUSE_JOIN_CLASS = 2011; // 拒绝加入班级
	public static final int TYPE_ACCEPT_JOIN_CLASS = 2012; // 接受加入班级
	public static final int TYPE_ADD_BY_TEACHER = 2020; // 成为老师班级成员

	public static final int TYPE_ADD_CLASS_MESSAGE = 3001;
	public static final int TYPE_DEL_CLASS_MESSAGE = 3002;

	public String id;
	public String text;
	public long time;
	public int type;
	/**
	 * Raw JSON text; for apply-join notices it carries apply_id and clazz_id.
	 */
	public String data;
	public int hasDeal;
	/**
	 * Role the notice is addressed to, compared with the current login role.
	 */
	public int belongRole;

}
