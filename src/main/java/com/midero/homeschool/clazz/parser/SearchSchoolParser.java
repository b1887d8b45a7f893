/*
 * Builds a group of SchoolBean records from a schools array, taking each school's name and oid.
 * Parsing stops at the first JSONException and returns the schools gathered until then.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSchoolParser implements IParser {

	@Override
	public BaseType parse(String data) {
		Group<SchoolBean> schools = new Group<SchoolBean>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A missing schools key gives an empty string, which fails to parse as an array, so
			// the result is an empty group.
			JSONArray array = new JSONArray(jsonObject.optString("schools"));
			for (int i = 0; i < array.length(); ++i) {
				JSONObject itemJsonObject = array.getJSONObject(i);
				SchoolBean schoolBean = new SchoolBean();
				schoolBean.name = itemJsonObject.optString("name");
				schoolBean.id = itemJsonObject.optString("oid");
				schools.add(schoolBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return schools;
	}

}
