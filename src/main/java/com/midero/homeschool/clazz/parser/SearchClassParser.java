/*
 * Turns the clazzs array of a search response into ClassInfo records holding only id, name and
 * member count, with all other fields at their defaults. A parse error returns whatever was built
 * before it.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassParser implements IParser {

	@Override
	public BaseType parse(String data) {
		Group<ClassInfo> classInfos = new Group<ClassInfo>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray array = new JSONArray(jsonObject.optString("clazzs"));
			for (int i = 0; i < array.length(); ++i) {
				ClassInfo info = new ClassInfo();
				JSONObject itemJsonObject = array.getJSONObject(i);
				info.classId = itemJsonObject.optString("oid");
				info.className = itemJsonObject.optString("clazz_name");
				// The count comes from people_number here, not from clazz_user_count as in
				// ClassInfoListParser.
				info.memberCount = itemJsonObject.optInt("people_number");
				classInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classInfos;
	}

}
