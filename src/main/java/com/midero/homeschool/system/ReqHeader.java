/*
 * Builds the header map sent with requests: fixed device, key, product and business-agent entries,
 * plus session and role entries only when a user is logged in. Each call returns a new map, so a
 * caller can change its copy without affecting others.
 */
package com.midero.homeschool.system;

import android.content.Context;

import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

import java.util.HashMap;

public class ReqHeader {

	/**
	 * 通用请求 Header 设置
	 * @param context
	 * @return
	 */
	public static final synchronized HashMap<String, String> getComHeaders(Context context) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Yqj-User-Agent", SystemVal.getDeviceFormatInfo(context));
		headers.put("X-APP-KEY", "YOUR_APP_KEY");
		headers.put("X-WitWork-Product", "yqj-app");
		
		// With no logged-in user, the two YQJ-APP-USER headers are left out rather than sent
		// empty. The role is turned into text by concatenating it with an empty string.
		User user = UserBiz.getInstance().getLoginUser(context);
		if (user != null) {
			
			headers.put("YQJ-APP-USER-SESSION-ID", user.sessionId);
			headers.put("YQJ-APP-USER-ROLE",user.userType + "");
		}
		headers.put("YQJ-APP-BUSINESS-AGENT", "official");
		return headers;
	}
}
