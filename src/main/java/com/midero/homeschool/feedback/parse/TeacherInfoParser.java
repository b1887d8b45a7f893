/*
 * Parses a "teachers" array into one ContactTeacherInfo, taking its id from "oid" and its name and
 * phone.
 */
package com.midero.homeschool.feedback.parse;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.contact.bean.ContactTeacherInfo;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfoParser implements IParser {

	@Override
	public BaseType parse(String strJson) {
		// Stays null when the text is not JSON or the array is missing or holds no objects;
		// otherwise each object entry replaces the last, so the final one is returned.
		ContactTeacherInfo contants = null;
		try {
			JSONObject rootJson = new JSONObject(strJson);
			JSONArray studentJsonArray = rootJson.optJSONArray("teachers");

			if (studentJsonArray != null) {
				for (int i = 0; i < studentJsonArray.length(); i++) {
					JSONObject teacherJson = studentJsonArray.optJSONObject(i);
					if (teacherJson != null) {
						contants = new ContactTeacherInfo();
						contants.id = teacherJson.optString("oid");
						contants.name = teacherJson.optString("name");
						contants.phoneNumber = teacherJson.optString("phone");
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contants;
	}

}
