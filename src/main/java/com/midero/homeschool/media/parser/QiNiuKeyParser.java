/*
 * Turns a JSON reply into an upload access object, copying "token" into key and "domain" into
 * domain; missing fields become empty strings, and unparsable text returns an object with neither
 * field filled.
 */
package com.midero.homeschool.media.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.media.bean.QiNiuUploadAccess;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuKeyParser implements IParser {

	@Override
	public BaseType parse(String content) {
		QiNiuUploadAccess qiNiuUploadAccess = new QiNiuUploadAccess();
		try {
			JSONObject ret = new JSONObject(content);
			qiNiuUploadAccess.key = ret.optString("token");
			qiNiuUploadAccess.domain = ret.optString("domain");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return qiNiuUploadAccess;
	}

}
