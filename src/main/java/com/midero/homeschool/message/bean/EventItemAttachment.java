/*
 * Attachment holding an ordered list of name/value pairs, written as a JSON array with one
 * single-key object per pair. Unlike the homework and picture attachments it writes no "type" key
 * and no "data" wrapper, and fromJson reads that same array form back.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventItemAttachment extends Attachment implements BaseType,
		Serializable {
	public List<NameValuePair> contents;

	/**
	 * Each pair becomes its own object, e.g. pairs (a,1) and (b,2) give [{"a":"1"},{"b":"2"}];
	 * contents must be non-null. On a JSONException the objects already added stay and that
	 * partial array is returned.
	 */
	@Override
	public String toJson() {
		JSONArray jsonArr = new JSONArray();
		try {
			for (NameValuePair content : contents) {

				JSONObject jsonObj = new JSONObject();
				jsonObj.put(content.getName(), content.getValue());
				jsonArr.put(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArr.toString();

	}

	@Override
	public void fromJson(String jsonText) {
		// The list is replaced before parsing, so a parse failure leaves an empty or partial list
		// rather than the previous one.
		contents = new ArrayList<NameValuePair>();
		try {
			JSONArray jsonArr = new JSONArray(jsonText);

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				// An object with several keys yields one pair per key, in the order keys()
				// iterates, which may differ from the order in the text.
				Iterator<String> keys = jsonObject.keys();
				while(keys.hasNext()){
					String key = keys.next();
					// optString turns a non-string value into text, e.g. 5 becomes "5".
					BasicNameValuePair pair = new BasicNameValuePair(key, jsonObject.optString(key));
					contents.add(pair);
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
