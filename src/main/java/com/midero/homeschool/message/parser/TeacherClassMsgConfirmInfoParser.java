/*
 * Splits the students of one message into confirmed and unconfirmed groups. It reads the
 * "confirm_students" array of the single element of "messages" and turns each entry into a Child
 * with its id, name and a confirmStatus of 0 or 1. Both groups are stored on a new
 * TeacherClassMsgConfirmInfo.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.message.bean.TeacherClassMsgConfirmInfo;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析老师消息一条消息中学生消息状态信息
 */
public class TeacherClassMsgConfirmInfoParser implements IParser {

	@Override
	public BaseType parse(String content) {
		TeacherClassMsgConfirmInfo classMsgConfirmInfo = new TeacherClassMsgConfirmInfo();
		Group<Child> mConfirmChildren = new Group<Child>();
		Group<Child> mUnConfirmChildren = new Group<Child>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray array = new JSONArray(obj.optString("messages"));
			if (array.length() == 1) {
				JSONArray confirmStudentsArray = new JSONArray(array.getJSONObject(0).optString(
						"confirm_students"));
				for (int i = 0; i < confirmStudentsArray.length(); i++) {
					JSONObject jsonObject = confirmStudentsArray.getJSONObject(i);
					// optInt gives 0 for a missing status, so a student without one counts as
					// unconfirmed.
					int confirmState = jsonObject.optInt("message_confirm_status");

					Child child = new Child();
					child.id = jsonObject.optString("student_id");
					child.name = jsonObject.optString("student_name");
					// Status 0 goes to the unconfirmed group. Any positive status, for example 3,
					// goes to the confirmed group with confirmStatus set to 1. A negative status
					// such as -1 matches neither branch, and that student is left out of both
					// groups.
					if (confirmState == 0) {
						child.confirmStatus = 0;
						mUnConfirmChildren.add(child);
					} else if (confirmState > 0) {
						child.confirmStatus = 1;
						mConfirmChildren.add(child);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both groups are assigned after the try, so a JSON error still leaves them set, holding
		// the students added before it.
		classMsgConfirmInfo.mConfirmChildren = mConfirmChildren;
		classMsgConfirmInfo.mUnConfirmChildren = mUnConfirmChildren;
		return classMsgConfirmInfo;
	}

}
