/*
 * Image attachment holding a local path, a server url and thumbnail url, pixel size, format and
 * key, written as {"type":"img","data":{...}}. fromJson expects that same nesting. Two attachments
 * are equal when their paths match.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureAttachment extends Attachment implements BaseType,
		Serializable {
	public String path;

	public int width, height;

	public String format;

	public String key;

	/**
	 * 服务器返回的PictureAttachment中，存放的路径
	 * */
	public String url;

	/**
	 * 服务器的小的缩略图路径
	 * */
	public String thumbnailUrl;

	public PictureAttachment() {

	}

	/**
	 * Only path is compared; url, size and the other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		PictureAttachment attachment = (PictureAttachment) o;
		return path.equals(attachment.path);
	}

	@Override
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("path", path);
			dataObj.put("url", url);
			dataObj.put("thumbnailUrl", thumbnailUrl);
			dataObj.put("width", width);
			dataObj.put("height", height);
			dataObj.put("format", format);
			dataObj.put("key", key);

			jsonObj.put("type", ATTACHMENT_TYPE_IMG);

			jsonObj.put("data", dataObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	@Override
	public void fromJson(String jsonText) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonText);
			type = jsonObj.optString("type");
			// If "data" is missing, optString gives "" and parsing it throws, so type is set while
			// the other fields keep their old values.
			JSONObject dataObj = new JSONObject(jsonObj.optString("data"));
			path = dataObj.optString("path");
			url = dataObj.optString("url");
			thumbnailUrl = dataObj.optString("thumbnailUrl");
			// optInt yields 0 for a missing or non-numeric width or height.
			width = dataObj.optInt("width");
			height = dataObj.optInt("height");
			format = dataObj.optString("format");
			key = dataObj.optString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
