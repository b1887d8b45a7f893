/*
 * Reads the view count for one message, copying oid and look_student_count from the single element
 * of the "messages" array into a new ClassMsg.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析老师班级消息查看人数
 */
public class ClassMsgViewStatisticParser implements IParser {
	@Override
	public BaseType parse(String content) {
		ClassMsg msg = new ClassMsg();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray array = new JSONArray(obj.optString("messages"));
			// Only an array of exactly one element is read. An empty or longer array, like a JSON
			// error, returns a ClassMsg with these fields unset.
			if (array.length() == 1) {
				msg.messageId = array.getJSONObject(0).optString("oid");
				msg.lookUserCount = array.getJSONObject(0).optInt("look_student_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
