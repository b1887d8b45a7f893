/*
 * Maps one notice JSON object onto a SysNotice, with opt getters so missing keys give empty
 * strings or zero.
 */
package com.midero.homeschool.system_notices.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.system_notices.bean.SysNotice;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticeParser implements IParser {
	@Override
	public BaseType parse(String response) {
		SysNotice mNotice = new SysNotice();
		// Only malformed JSON throws here; the notice is then returned with default fields.
		try {
			JSONObject json = new JSONObject(response);
			mNotice.id = json.optString("oid");
			mNotice.text = json.optString("n_text");
			mNotice.time = json.optLong("created_at");
			mNotice.type = json.optInt("n_type");
			mNotice.data = json.optString("n_data");
			mNotice.belongRole = json.optInt("n_utype");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mNotice;
	}
}
