/*
 * Parses one class object into a ClassInfo. It sets isCreator by comparing the user object's oid
 * with the logged-in user's id. On a JSONException the partly filled record is returned.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfoParser implements IParser {

	@Override
	public BaseType parse(String data) {
		ClassInfo clazz = new ClassInfo();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// memberCount is fixed at 1 and is not read from the response.
			clazz.memberCount = 1;
			clazz.classId = jsonObject.optString("oid");
			clazz.className = jsonObject.optString("clazz_name");
			clazz.childId = "";
			clazz.classNum = jsonObject.optInt("clazz_number");
			clazz.createTime = jsonObject.optLong("create_time");
			clazz.schoolName = jsonObject.optString("school_name");
			clazz.schoolId = jsonObject.optString("school_id");
			// If user is missing, this line throws, which leaves creator, isCreator and joinTime
			// at their defaults.
			JSONObject itemJsonObject = new JSONObject(jsonObject.optString("user"));
			clazz.creator = itemJsonObject.optString("name");
			clazz.isCreator = itemJsonObject.optString("oid").equals((LoginBusiness.getInstance().getLoginUser().userId)) ? 1 : 0;
			clazz.joinTime = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clazz;
	}

}
