/*
 * Reads "messageId" and "msg" from a JSON string into a MessageRevokePushBean, with "msg" becoming
 * the notice; malformed JSON prints a stack trace and yields an empty bean.
 */
package com.midero.homeschool.msg.parser;

import com.midero.homeschool.msg.bean.MessageRevokePushBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRevokePushParser implements IParser{

	@Override
	public MessageRevokePushBean parser(String json) {
		MessageRevokePushBean bean = new MessageRevokePushBean();
		JSONObject object;
		try {
			object = new JSONObject(json);
			bean.setMessageId(object.optString("messageId"));
			bean.setNotice(object.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return bean;
	}
	
}
