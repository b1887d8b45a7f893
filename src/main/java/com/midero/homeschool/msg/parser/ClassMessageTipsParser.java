/*
 * Reads "msg" and "classId" from a JSON string into a PushMsgClassMsgTips; on any exception it
 * returns the bean with whatever was set before the failure.
 */
package com.midero.homeschool.msg.parser;

import com.midero.homeschool.msg.bean.PushMsgClassMsgTips;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONObject;

public class ClassMessageTipsParser implements IParser {

	@Override
	public PushMsgClassMsgTips parser(String json) {
		PushMsgClassMsgTips messageData=new PushMsgClassMsgTips();
		try {
			JSONObject object=new JSONObject(json);
			messageData.setMsg(object.optString("msg"));
			messageData.setClassId(object.optString("classId"));
			return messageData;
		} catch (Exception e) {
			return messageData;
		}
	}

}
