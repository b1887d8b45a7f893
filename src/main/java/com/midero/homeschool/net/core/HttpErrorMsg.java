/*
 * Turns result codes into Chinese user-facing text through a static map that is filled once, when
 * the class loads.
 */
package com.midero.homeschool.net.core;

import java.util.HashMap;

public class HttpErrorMsg {
	/**
	 * Public and mutable, so other code can add or replace entries; the keys are boxed
	 * HttpErrorCode values.
	 */
	public static HashMap<Integer, String> erros = new HashMap<Integer, String>();
	static {
		// Success also has an entry, so getErroMsg(200) returns text just as it does for an error.
		erros.put(HttpErrorCode.ERR_SUCC, "成功");
		/** ***客户端错误************** */
		erros.put(HttpErrorCode.ERR_CLIENT_NO_CONNECT, "未连接互联网。");
		erros.put(HttpErrorCode.ERR_CLIENT_PARSE, "JSON解析异常。");
		/** ***帐号相关************** */
		erros.put(HttpErrorCode.ERR_ACC_PHONE_NOTREG, "用户未注册。");
		// The phone, email and user-not-registered codes all map to the same unregistered-user
		// text.
		erros.put(HttpErrorCode.ERR_ACC_EMAIL_NOTREG, "用户未注册。");
		erros.put(HttpErrorCode.ERR_ACC_PHONE_REG, "你的手机号已被注册。");
		erros.put(HttpErrorCode.ERR_ACC_EMAIL_REG, "你的邮箱已被注册。");
		erros.put(HttpErrorCode.ERR_ACC_WRONG_PSW, "你的密码有误。");
		erros.put(HttpErrorCode.ERR_ACC_VERICODE_WRONG, "验证码错误。");
		erros.put(HttpErrorCode.ERR_ACC_SEND_VERICODE_FAIL, "验证码发送失败。");
		erros.put(HttpErrorCode.ERR_ACC_VERICODE_EXPIRE, "验证码过期。");
		erros.put(HttpErrorCode.ERR_ACC_WRONG_PHONE_OR_EMAIL, "你的手机格式错误。");
		erros.put(HttpErrorCode.ERR_ACC_USER_NOT_REG, "用户未注册。");
		
		/** ***请求参数错误************** */
		erros.put(HttpErrorCode.ERR_REQ_PARAM_INVAL, "请求参数非法。");
		erros.put(HttpErrorCode.ERR_REQ_SESSION_EXPIRE, "session过期。");
		erros.put(HttpErrorCode.ERR_REQ_SESSION_ERROR, "session错误。");
		/** ***班级相关************** */
		erros.put(HttpErrorCode.ERR_CLS_CLASS_NOTFOUND, "对不起，没有找到任何班级。");
		erros.put(HttpErrorCode.ERR_CLS_DISMISS_FORBID, "解散班级的时候，权限不够(只能是创建者才能解散)");
		erros.put(HttpErrorCode.ERR_CLS_REMOVE_FORBID, "移除成员 权限不够(只能是创建者才能移除)");
		erros.put(HttpErrorCode.ERR_CLS_EDITCLASS_FORBID, "编辑班级 权限不够(只能是创建者才能编辑)");
		// 40205 is also ERR_MEMBER_HAS_EXIT_CLASS, so that code shows this member-not-found text
		// as well.
		erros.put(HttpErrorCode.ERR_CLS_MEMBER_NOTFOUND, "成员不存在。");
		erros.put(HttpErrorCode.ERR_CLS_ALREADY_EXIST, "已经在该班级了。");
		erros.put(HttpErrorCode.ERR_PARENT_ROLE_ALREADY_EXIST, "重复加班，你在该班已经是家长。");
		erros.put(HttpErrorCode.ERR_TEACHER_ROLE_ALREADY_EXIST, "重复加班，你在该班已经是老师。");
		erros.put(HttpErrorCode.ERR_CLS_ALREADY_EXIST_REQ, "重复申请加入班级");
		
		erros.put(HttpErrorCode.ERR_REQ_DATA_FREQUENTLY, "频繁请求服务器");
		erros.put(HttpErrorCode.ERR_FIND_NO_CLASS_BY_PHONE, "该老师没有创建班级！");

		erros.put(HttpErrorCode.ERR_ADD_SAME_NAME_CHILD, "不能添加同名孩子");
		/** ***服务器内部错误************** */
		erros.put(HttpErrorCode.ERR_SVR_DBERR, "服务器内部错误。");
		
		erros.put(HttpErrorCode.ERR_REQ_PARAM_ERROR, "数据不存在。");

	}

	/**
	 * A code with no entry, including null and ERR_CLASSMSG_REVOKE_OUTTIME (40401), gets the
	 * unknown-error fallback; e.g. getErroMsg(40205) returns the member-not-found text, while
	 * getErroMsg(40401) returns the fallback.
	 */
	public static String getErroMsg(Integer erroCode) {
		String msg;
		if (erros.containsKey(erroCode)) {
			msg = erros.get(erroCode);
		} else {
			msg = "未知错误";
		}
		return msg;
	}

}
