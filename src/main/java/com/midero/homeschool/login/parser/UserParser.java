/*
 * Turns a JSON session response into a User. As a side effect, when the response carries
 * book_info, it stores grade, version and subject choice lists in preferences. Each list comes
 * from a JSON object whose keys are integer ids and whose values are labels. The list is sorted
 * with Item.SORT_BY_VALUE and then given a leading catch-all entry with id -1. A JSONException is
 * printed and the partly filled User is still returned.
 */
package com.midero.homeschool.login.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.ListSelectorFgDialog.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser implements IParser {
	
	@Override
	public BaseType parse(String json) {
		User user = new User();
		try {
			JSONObject jsonObject = new JSONObject(json);
			user.sessionId = jsonObject.optString("session_id");
			user.userId = jsonObject.optString("oid");
			user.userName = jsonObject.optString("name");
			user.account = jsonObject.optString("phone");
			user.avatar = "";
			// Overwritten below by optInt, which yields 0 when user_type is missing or not a
			// number.
			user.currentRoleType = -1;
			
			if(jsonObject.has("login_time")){
				user.lastLoginTime = jsonObject.optLong("login_time");
			}else{
				// Without login_time the device's current time in milliseconds is used.
				user.lastLoginTime = new Date().getTime();
			}
			user.currentRoleType = jsonObject.optInt("user_type");
			user.userStatus = jsonObject.optInt("user_status");
			// An empty or missing name falls back to the phone: {"phone":"p","name":""} gives
			// userName "p".
			if (TextUtils.isEmpty(user.userName)) {
				user.userName = user.account;
			}
			if (jsonObject.has("book_info")) {
				// optString yields the nested object's JSON text, which is parsed again. A missing
				// grade, subject or version throws before any preference is written, so no list is
				// saved.
				JSONObject result = new JSONObject(jsonObject.optString("book_info"));
				
				JSONObject gradeOri = result.getJSONObject("grade");
				JSONObject subjectOri  = result.getJSONObject("subject");
				JSONObject versionOri = result.getJSONObject("version");
				
				ArrayList<Item> gradeArrayOri = jsonToArrayList(gradeOri);
				ArrayList<Item> subjectArrayOri = jsonToArrayList(subjectOri);
				ArrayList<Item> versionArrayOri = jsonToArrayList(versionOri);
				
				// Inserted after sorting, so the catch-all entry always stays first.
				gradeArrayOri.add(0, new Item("全部年级", -1));
				subjectArrayOri.add(0, new Item("全部科目", -1));
				versionArrayOri.add(0, new Item("全部版本", -1));
				
				// The lists are stored as Gson JSON text; the version list goes under
				// "PRESS_array".
				PreferenceUtil.putString(HomeSchool.mAppContext, "grade_array", new Gson().toJson(gradeArrayOri));
				PreferenceUtil.putString(HomeSchool.mAppContext, "PRESS_array", new Gson().toJson(versionArrayOri));
				PreferenceUtil.putString(HomeSchool.mAppContext, "subject_array", new Gson().toJson(subjectArrayOri));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * Each key goes through Integer.parseInt, so a non-numeric key throws NumberFormatException,
	 * which parse does not catch. Input {"3":"b","1":"a"} yields items ("b",3) and ("a",1) before
	 * sorting.
	 */
	private ArrayList<Item> jsonToArrayList(JSONObject ori) {
		ArrayList<Item> arrayOri = null;
		if (ori == null) {
			return null;
		}
		Iterator<?> it = ori.keys();
		arrayOri = new ArrayList<Item>();
		if (it != null) {
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = ori.optString(key);
				Item item = new Item(value, Integer.parseInt(key));
				arrayOri.add(item);
			}
			Collections.sort(arrayOri,Item.SORT_BY_VALUE);
		}
		return arrayOri;
	}

}
