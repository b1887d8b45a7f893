/*
 * Reads a JSON object's "students" array into a ContactStudentInfo, filling the student's id, name
 * and a ParentInfo array from its "parents" entries. A fresh object is built for every student
 * entry and replaces the one before, so the result holds the last student object in the array.
 */
package com.midero.homeschool.feedback.parse;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.contact.bean.ContactStudentInfo;
import com.midero.homeschool.contact.bean.ParentInfo;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactParentListParser implements IParser {

	@Override
	public BaseType parse(String strJson) {
		// Created up front so the method never returns null: with unparsable input or no
		// "students" array the caller gets this empty object.
		ContactStudentInfo contants = new ContactStudentInfo();
		try {
			JSONObject rootJson = new JSONObject(strJson);
			JSONArray studentJsonArray = rootJson.optJSONArray("students");

			if (studentJsonArray != null) {
				for (int i = 0; i < studentJsonArray.length(); i++) {
					JSONObject studentJson = studentJsonArray.optJSONObject(i);
					if (studentJson != null) {
						contants = new ContactStudentInfo();
						contants.id = studentJson.optString("student_id");
						contants.name = studentJson.optString("student_name");
						JSONArray pJsonArray = studentJson.optJSONArray("parents");
						if (pJsonArray != null) {
							// Sized to the whole "parents" array, so a non-object entry leaves a
							// null slot at its index instead of shifting later parents down.
							contants.parentInfos = new ParentInfo[pJsonArray.length()];
							for (int j = 0; j < pJsonArray.length(); j++) {
								JSONObject pJson = pJsonArray.optJSONObject(j);
								if (pJson != null) {
									ParentInfo pInfo = new ParentInfo();
									pInfo.id = pJson.optString("user_id");
									pInfo.name = pJson.optString("name");
									pInfo.phoneNumber = pJson.optString("phone");
									pInfo.identityName = pJson.optString("identity_name");
									contants.parentInfos[j] = pInfo;
								}
							}

						}

					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contants;
	}

}
