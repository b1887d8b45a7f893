package com.midero.homeschool.user.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.user.bean.FeedbackItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback messages under "feedbacks", each read by FeedbackItemParser; a failure part way
 * keeps those read so far.
 */
public class FeedbackListParser implements IParser {

	@Override
	public BaseType parse(String response) {
		Group<FeedbackItem> items = new Group<FeedbackItem>();
		try {
			JSONArray array = new JSONObject(response).getJSONArray("feedbacks");
			for (int i = 0; i < array.length(); i++) {
				items.add((FeedbackItem) new FeedbackItemParser().parse(array.getJSONObject(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
}
