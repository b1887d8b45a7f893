/*
 * Reads the "content" string from a JSON object; a missing key or unparsable input yields an empty
 * string.
 */
package com.midero.homeschool.invite.parser;

import com.midero.homeschool.net.core.IParser;

import org.json.JSONObject;

public class GetInviteLinkParser implements IParser {

	@Override
	public Object parser(String data) {
		String link = "";
		try{
			JSONObject obj = new JSONObject(data);
			link = obj.optString("content");
		}catch(Exception e){ 
			return link;
		}
		return link;
	}

}
