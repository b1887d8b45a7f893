/*
 * Returns the "classId" of a JSON string as a String, or an empty string when the text cannot be
 * parsed.
 */
package com.midero.homeschool.msg.parser;

import com.midero.homeschool.net.core.IParser;

import org.json.JSONObject;

public class NewClassMessageParser implements IParser {

	@Override
	public Object parser(String json) {
		String classId="";
		try {
			JSONObject object=new JSONObject(json);
			classId = object.optString("classId");
		} catch (Exception e) {
			
		}
		return classId;
	}

}
