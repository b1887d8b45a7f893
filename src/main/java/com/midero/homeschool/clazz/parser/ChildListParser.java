/*
 * Turns a JSON response with a students array into a group of Child records. Each child holds a
 * group of ClassInfo entries built from its clazzs array, and fields the response lacks are filled
 * with fixed defaults. A JSONException stops parsing, but the children built so far are still
 * returned.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.net.core.IParser;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildListParser implements IParser {

	@Override
	public BaseType parse(String data) {
		Group<Child> childs = new Group<Child>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// optString gives an empty string for a missing students key, and parsing that as an
			// array throws, so the result is then an empty group.
			JSONArray array = new JSONArray(jsonObject.optString("students"));
			for (int i = 0; i < array.length(); ++i) {
				JSONObject itemObject = array.getJSONObject(i);
				Child child = new Child();
				child.id = itemObject.optString("oid");
				// Every child gets the same fixed identity literal, which is not read from the
				// response.
				child.identity = "爸爸";
				child.name = itemObject.optString("name");
				JSONArray itemArray = new JSONArray(itemObject.optString("clazzs"));
				Group<ClassInfo> clazzs = new Group<ClassInfo>();
				for (int j = 0; j < itemArray.length(); ++j) {
					JSONObject ItemJsonObject = itemArray.getJSONObject(j);
					ClassInfo clzz = new ClassInfo();
					clzz.creator = "";
					clzz.roleType = 25;
					// A created_at of 0, as in {"created_at":0}, ends with the current time in
					// milliseconds, and so does a missing key, so createTime is never 0 here.
					if (ItemJsonObject.has("created_at")) {
						//创建时间为空时使用当前时间
						clzz.createTime = ItemJsonObject.optLong("created_at") == 0 ? new Date().getTime() : ItemJsonObject.optLong("created_at");
					} else {
						clzz.createTime = new Date().getTime();
					}
					clzz.childId = child.id;
					clzz.classNum = 0;
					clzz.joinTime = 0;
					clzz.memberCount = 0;
					clzz.className = ItemJsonObject.optString("clazz_name");
					clzz.classId = ItemJsonObject.optString("oid");
					clzz.isCreator = 0;
					clzz.schoolId = "";
					clzz.schoolName = "";
					clazzs.add(clzz);
				}
				child.clazzs = clazzs;
				childs.add(child);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return childs;
	}

}
