/*
 * Builds an ActivityBean from a JSON object string, reading each field with opt methods so that a
 * missing key leaves an empty string or 0. If the text is not valid JSON, the stack trace is
 * printed and an unfilled bean is returned.
 */
package com.midero.homeschool.msg.parser;

import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.user.bean.ActivityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityParser implements IParser {

	@Override
	public ActivityBean parser(String json) {
		ActivityBean bean = new ActivityBean();
		JSONObject object;
		try {
			object = new JSONObject(json);
			bean.setId(object.optString("id"));
			bean.setContent(object.optString("content"));
			bean.setCreateTime(object.optLong("createTime"));
			bean.setFromTime(object.optLong("fromTime"));
			bean.setImg(object.optString("img"));
			// roles is read through optInt, so a numeric string value is also parsed.
			bean.setRole(object.optInt("roles"));
			bean.setStatus(object.optInt("status"));
			bean.setTitle(object.optString("title"));
			bean.setToTime(object.optLong("toTime"));
			bean.setUid(object.optString("uid"));
			bean.setUrl(object.optString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return bean;
	}

}
