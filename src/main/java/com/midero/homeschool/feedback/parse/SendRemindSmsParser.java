/*
 * Parses the reply to sending a reminder into a RemindSmsBean holding "oid" as its id and
 * "remind_number" as text.
 */
package com.midero.homeschool.feedback.parse;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.feedback.bean.RemindSmsBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒返回OID
 * 
 */
public class SendRemindSmsParser implements IParser {

	@Override
	public BaseType parse(String strJson) {
		RemindSmsBean remindSmsBean = null;
		try {
			JSONObject rootJson = new JSONObject(strJson);
			// Built only after the text parses, so invalid JSON returns null instead of an empty
			// bean.
			remindSmsBean = new RemindSmsBean();
			remindSmsBean.setId(rootJson.optString("oid"));
			remindSmsBean.setRemindAcount(rootJson.optString("remind_number"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remindSmsBean;
	}
}
