/*
 * Builds one ClassDetailInfo from a class detail response. The class fields and the creator go
 * into info, the teachers array into a TeacherItem group and the parents array into a ParentItem
 * group, with one Child per parent. isCreator depends on the logged-in user from LoginBusiness, so
 * a user must be logged in before parsing. On a JSONException the partly filled object is
 * returned.
 */
package com.midero.homeschool.clazz.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ParentItem;
import com.midero.homeschool.clazz.bean.TeacherItem;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailInfoParser implements IParser {

	@Override
	public BaseType parse(String data) {
		ClassDetailInfo classDetailInfo = new ClassDetailInfo();
		try {
			JSONObject jsonObject = new JSONObject(data);
			ClassInfo clazz = new ClassInfo();
			clazz.classId = jsonObject.optString("oid");
			clazz.className = jsonObject.optString("clazz_name");
			clazz.childId = "";
			clazz.classNum = jsonObject.optInt("clazz_number");
			clazz.createTime = jsonObject.optLong("create_time");
			clazz.schoolName = jsonObject.optString("school_name");
			clazz.schoolId = jsonObject.optString("school_id");
			// A missing user key makes this line throw before info is assigned, so the returned
			// object then has neither info nor any teacher or parent list set.
			JSONObject itemJsonObject = new JSONObject(jsonObject.optString("user"));
			clazz.creator = itemJsonObject.optString("name");
			clazz.creatorId = itemJsonObject.optString("oid");
			// Example: creator oid "u1" with logged-in userId "u1" gives 1, and any other id gives
			// 0.
			clazz.isCreator = clazz.creatorId.equals((LoginBusiness.getInstance().getLoginUser().userId)) ? 1 : 0;
			clazz.joinTime = 0;
			clazz.memberCount = jsonObject.optInt("clazz_user_count");
			classDetailInfo.info = clazz;
			Group<TeacherItem> teacherItems = new Group<TeacherItem>();
			// The teachers group is assigned only after the whole array parses. If the key is
			// absent, the field keeps the value ClassDetailInfo starts with. If an entry throws,
			// parents are skipped too.
			if (jsonObject.has("teachers")) {
				JSONArray array = new JSONArray(jsonObject.optString("teachers"));
				for (int i = 0; i < array.length(); ++i) {
					TeacherItem teacherItem = new TeacherItem();
					JSONObject teacherItemJsonObject = array.getJSONObject(i);

					teacherItem.id = teacherItemJsonObject.optString("oid");
					teacherItem.name = teacherItemJsonObject.optString("name");
					teacherItem.phone = teacherItemJsonObject.optString("phone");
					teacherItems.add(teacherItem);
				}
				classDetailInfo.teachers = teacherItems;
			}
			Group<ParentItem> parentItems = new Group<ParentItem>();
			if (jsonObject.has("parents")) {
				JSONArray array = new JSONArray(jsonObject.optString("parents"));
				for (int i = 0; i < array.length(); ++i) {
					ParentItem parentItem = new ParentItem();
					JSONObject parentsItemJsonObject = array.getJSONObject(i);
					parentItem.id = parentsItemJsonObject.optString("oid");
					parentItem.name = parentsItemJsonObject.optString("name");
					parentItem.phone = parentsItemJsonObject.optString("phone");
					Child child = new Child();
					child.id = parentsItemJsonObject.optString("student_id");
					child.name = parentsItemJsonObject.optString("student_name");
					child.identity = parentsItemJsonObject.optString("identity_name");
					parentItem.child = child;
					parentItems.add(parentItem);
				}
				classDetailInfo.parents = parentItems;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classDetailInfo;
	}

}
