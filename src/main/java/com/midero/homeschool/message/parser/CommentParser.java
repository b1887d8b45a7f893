/*
 * Fills one MsgCommentBean from a single comment JSON object, mapping oid to commentId and
 * created_at to commentTime, and copying the content and the sender's and recipient's names and
 * ids.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析评论
 */
public class CommentParser implements IParser {

	@Override
	public BaseType parse(String content) {
		MsgCommentBean bean = new MsgCommentBean();
		try {
			// Every later read uses opt*, so a missing key gives "" or 0. Only text that is not a
			// JSON object reaches the catch, which returns a bean with no fields set.
			JSONObject jsonObj = new JSONObject(content);
			bean.content = jsonObj.optString("content");
			bean.commentId = jsonObj.optString("oid");
			bean.commentTime = jsonObj.optLong("created_at");
			bean.fromUserName = jsonObj.optString("from_user_name");
			bean.fromUserId = jsonObj.optString("from_user_id");
			bean.toUserName = jsonObj.optString("to_user_name");
			bean.toUserId = jsonObj.optString("to_user_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
