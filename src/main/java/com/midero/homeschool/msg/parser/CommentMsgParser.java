/*
 * Builds a MsgCommentBean from a JSON comment string with one opt call per field, so absent keys
 * give empty strings and a createTime of 0.
 */
package com.midero.homeschool.msg.parser;

import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMsgParser implements IParser {

	@Override
	public MsgCommentBean parser(String json) {
		MsgCommentBean bean = new MsgCommentBean();
		JSONObject object;
		try {
			object = new JSONObject(json);
			bean.setClassId(object.optString("classId"));
			bean.setContent(object.optString("content"));
			bean.setAtUserId(object.optString("atUserId"));
			bean.setAtUserName(object.optString("atUserName"));
			bean.setCreateTime(object.optLong("createTime"));
			bean.setUserName(object.optString("userName"));
			bean.setUserId(object.optString("userId"));
			bean.setMsgId(object.optString("msgId"));
			bean.setId(object.optString("id"));
			bean.setMemberId(object.optString("memberId"));
		} catch (JSONException e) {
			// Malformed JSON is only printed; the caller still gets a bean, with no fields set.
			e.printStackTrace();
		}	
		return bean;
	}

}
