/*
 * Turns a JSON response string into a VerifyCode by copying its rand_chars, encryption and value
 * fields; optString gives an empty string for any absent key.
 */
package com.midero.homeschool.register.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.register.bean.VerifyCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parser data of {@link VerifyCode}
 * 
 */
public class VerifyCodeParser implements IParser {

	@Override
	public BaseType parse(String data) {
		VerifyCode code = new VerifyCode();
		// On text that is not valid JSON, the JSONObject constructor throws before any field is
		// set, so a blank VerifyCode is returned instead of null.
		try {
			JSONObject json = new JSONObject(data);
			code.rand_chars = json.optString("rand_chars");
			code.encryption = json.optString("encryption");
			code.value = json.optString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

}
