/*
 * Sorts the students of a single message into four groups, by confirmation and by viewing status,
 * and returns them in a MsgFeedbackInfoBean. Each student becomes one Child that is added to two
 * groups, so those groups share Child instances. The groups are assigned after the try block, so
 * the bean always carries four groups, which are empty when parsing fails.
 */
package com.midero.homeschool.feedback.parse;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.feedback.bean.MsgFeedbackInfoBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MsgFeedbackInfoBean绑定数据
 * 
 * 
 */
public class MessageFeedbackParser implements IParser {

	@Override
	public BaseType parse(String strJson) {
		final MsgFeedbackInfoBean msgFeedbackInfoBean = new MsgFeedbackInfoBean();
		Group<Child> able_confirmChildren = new Group<Child>();
		Group<Child> disable_confirmChildren = new Group<Child>();
		Group<Child> able_checkChildren = new Group<Child>();
		Group<Child> disable_checkChildren = new Group<Child>();
		try {
			JSONObject jsonobject = new JSONObject(strJson);
			// The array is read as text and parsed again: a missing "messages" key yields an empty
			// string, which throws here and leaves every group empty.
			JSONArray msgArray = new JSONArray(jsonobject.optString("messages"));
			// Any count other than exactly one message is ignored and gives empty groups.
			if (msgArray.length() == 1) {
				JSONArray confirmArray = new JSONArray(msgArray.getJSONObject(0).optString("confirm_students"));

				for (int j = 0; j < confirmArray.length(); j++) {
					// getJSONObject throws on a non-object entry, which ends the loop but keeps
					// the children already grouped.
					JSONObject confirm_students = confirmArray.getJSONObject(j);
					Child child = new Child();
					child.id = confirm_students.optString("student_id");
					child.name = confirm_students.optString("student_name");
					child.confirmContent = confirm_students.optString("confirm_message");
					child.confirmCreateTime = confirm_students.optLong("confirm_created_at");

					// optInt gives 0 for a missing or non-numeric value, so such a student counts
					// as unconfirmed, while any non-zero value, say 2, is stored as 1 and counts
					// as confirmed.
					if (confirm_students.optInt("message_confirm_status") == 0) {
						child.confirmStatus = 0;
						disable_confirmChildren.add(child);
					} else {
						child.confirmStatus = 1;
						able_confirmChildren.add(child);
					}
					if (confirm_students.optInt("look_status") == 0) {
						child.lookStatus = 0;
						disable_checkChildren.add(child);
					} else {
						child.lookStatus = 1;
						able_checkChildren.add(child);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		msgFeedbackInfoBean.mConfirmChildren = able_confirmChildren;
		msgFeedbackInfoBean.mUnconfirmChildren = disable_confirmChildren;
		msgFeedbackInfoBean.mCheckedChildren = able_checkChildren;
		msgFeedbackInfoBean.mUncheckedChildren = disable_checkChildren;
		return msgFeedbackInfoBean;
	}

}
