/*
 * Parses a reply into a RemindSmsBean that holds only the "sms_message_template" text.
 */
package com.midero.homeschool.feedback.parse;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.feedback.bean.RemindSmsBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒操作相关模板
 * 
 */
public class GetRemindSMSParser implements IParser {

	@Override
	public BaseType parse(String strJson) {
		RemindSmsBean sendTemplate = null;
		try {
			JSONObject rootjson = new JSONObject(strJson);
			// The bean is made only after the text parses, so invalid JSON returns null, while a
			// missing key gives an empty template.
			sendTemplate = new RemindSmsBean();
			sendTemplate.setSmsTemplate(rootjson.optString("sms_message_template"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendTemplate;
	}

}
