/*
 * Reads a students array into Child records that carry only an id and a join status, with other
 * Child fields left at their defaults. A missing array or a JSONException yields the children
 * parsed so far, possibly none.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinClassStatusParser implements IParser {

	@Override
	public BaseType parse(String data) {
		Group<Child> childs = new Group<Child>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray array = new JSONArray(jsonObject.optString("students"));
			for (int i = 0; i < array.length(); ++i) {
				JSONObject itemJsonObject = array.getJSONObject(i);
				Child child = new Child();
				child.id = itemJsonObject.optString("student_id");
				// A missing student_status becomes 0 through optInt.
				child.joinClassStatus = itemJsonObject.optInt("student_status");
				childs.add(child);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return childs;
	}

}
