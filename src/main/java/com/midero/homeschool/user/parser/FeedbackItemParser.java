package com.midero.homeschool.user.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.user.bean.FeedbackItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feedback message of the feedbacks api: content, time (ms), type (who wrote it) and the
 * writer's name. Missing keys read as empty or 0.
 */
public class FeedbackItemParser implements IParser {

	@Override
	public BaseType parse(String response) {
		FeedbackItem item = new FeedbackItem();
		try {
			JSONObject json = new JSONObject(response);
			item.setContent(json.optString("content"));
			item.setTime(json.optLong("created_at"));
			item.setType(json.optInt("type"));
			item.setName(json.optString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
}
