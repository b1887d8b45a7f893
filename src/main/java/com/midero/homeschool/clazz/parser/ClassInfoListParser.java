/*
 * Converts the clazzs array of a class list response into a group of ClassInfo records, copying
 * counts, ids, names, school and creator fields across. childId is blank and joinTime is 0 for
 * every entry. A JSONException ends the loop and returns the entries already added.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoListParser implements IParser {

	@Override
	public BaseType parse(String data) {
		Group<ClassInfo> classInfos = new Group<ClassInfo>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray array = new JSONArray(jsonObject.optString("clazzs"));
			for (int i = 0; i < array.length(); ++i) {
				JSONObject itemJsonObject = array.getJSONObject(i);
				ClassInfo clazz = new ClassInfo();
				clazz.memberCount = itemJsonObject.optInt("clazz_user_count");
				clazz.classId = itemJsonObject.optString("oid");
				clazz.className = itemJsonObject.optString("clazz_name");
				clazz.childId = "";
				clazz.classNum = itemJsonObject.optInt("clazz_number");
				clazz.createTime = itemJsonObject.optLong("create_time");
				clazz.schoolName = itemJsonObject.optString("school_name");
				clazz.schoolId = itemJsonObject.optString("school_id");
				clazz.creator = itemJsonObject.optString("create_name");
				clazz.creatorId = itemJsonObject.optString("create_id");
				// is_create is a JSON boolean that becomes 1 or 0, and a missing key counts as
				// false.
				clazz.isCreator = itemJsonObject.optBoolean("is_create") ? 1 : 0;
				clazz.joinTime = 0;
				if (itemJsonObject.has("join_status")) {
					// getInt throws if join_status can't be read as a number, which drops this
					// entry and every later one. Without the key, joinStatus keeps its default.
					clazz.joinStatus = itemJsonObject.getInt("join_status");
				}
				//有created_at时覆盖create_time
				if(itemJsonObject.has("created_at")){
					// A created_at of 0 is stored as 0, whereas ChildListParser replaces 0 with
					// the current time.
					clazz.createTime = itemJsonObject.optLong("created_at");
				}
				classInfos.add(clazz);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classInfos;
	}

}
