/*
 * Homework attachment written as {"type":"homework","data":{...}}; fromJson expects that same
 * nesting. Parse errors are printed and swallowed, leaving any fields not yet read unchanged.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkAttachment extends Attachment implements BaseType,
		Serializable {
	public String bookName;
	public String bookId;
	public String press;
	public String homeworkId;
	public int useTime;
	public int topicCount;
	public String topicsStr;

	@Override
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		JSONObject dataObj = new JSONObject();

		try {
			jsonObj.put("type", ATTACHMENT_TYPE_HOMEWORK);
			
			dataObj.put("bookId", bookId);
			dataObj.put("bookName", bookName);
			dataObj.put("useTime", useTime);
			dataObj.put("press", press);
			dataObj.put("homeworkId", homeworkId);
			dataObj.put("topicCount", topicCount);
			// Stored under the key "topics", not the field name.
			dataObj.put("topics",topicsStr);

			jsonObj.put("data", dataObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();

	}

	@Override
	public void fromJson(String jsonText) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonText);
			type = jsonObj.optString("type");
			
			// The nested object is read as text and parsed again. If "data" is missing, optString
			// gives "" and parsing it throws, so type is set but every book field keeps its old
			// value.
			JSONObject dataObj = new JSONObject(jsonObj.optString("data"));
			
			bookId = dataObj.optString("bookId");
			bookName = dataObj.optString("bookName");
			useTime = dataObj.optInt("useTime");
			press = dataObj.optString("press");
			homeworkId = dataObj.optString("homeworkId");
			topicCount = dataObj.optInt("topicCount");
			topicsStr = dataObj.optString("topics");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
