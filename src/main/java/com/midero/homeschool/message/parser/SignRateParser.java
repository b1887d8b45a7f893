/*
 * Reads how many students confirmed one message from the single element of the "messages" array
 * into a SignRate, and returns it with default counts otherwise.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.SignRate;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析班级消息确认人数
 */
public class SignRateParser implements IParser {
	@Override
	public BaseType parse(String content) {
		SignRate rate = new SignRate();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray = new JSONArray(jsonObject.optString("messages"));
			if (jsonArray.length() == 1) {
				// totalStudentCount comes from "confirm_student_count" and signStudentCount from
				// "confirm_student". A missing key gives 0 through optInt.
				rate.totalStudentCount = jsonArray.getJSONObject(0).optInt("confirm_student_count");
				rate.signStudentCount = jsonArray.getJSONObject(0).optInt("confirm_student");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rate;
	}
}
