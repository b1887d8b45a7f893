/*
 * Parses a push JSON into a PushMessage, then parses its "data" string again to pull out userId.
 */
package com.midero.homeschool.msg.parser;

import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONObject;

public class MsgParser implements IParser {

	@Override
	public PushMessage parser(String json) {
		PushMessage messageData=new PushMessage();
		try {
			JSONObject object=new JSONObject(json);
			messageData.type=object.optInt("type");
			messageData.data=object.optString("data");
			messageData.pushTime=object.optLong("date");
			messageData.id=object.optString("id");
			messageData.title=object.optString("title");
			// If data is absent or not JSON this throws, and the message is returned with every
			// field but userId already set.
			JSONObject jsonOf=new JSONObject(messageData.data);
			messageData.userId=jsonOf.optString("userId");
			return messageData;
		} catch (Exception e) {
			return messageData;
		}
	}

}
