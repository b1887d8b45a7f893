/*
 * Turns the server's system_notices array into SysNotice objects through SysNoticeParser. It keeps
 * only ids not yet in the local notice table, saves those, and returns them. The caller therefore
 * sees just the new notices.
 */
package com.midero.homeschool.system_notices.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.SysNoticeDataBaseHelper;
import com.midero.homeschool.system_notices.bean.SysNotice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticeListParser implements IParser {

	@Override
	public BaseType parse(String response) {
		SysNoticeDataBaseHelper mHelper = (SysNoticeDataBaseHelper) DataBaseHelper.getInstance()
				.getDAO(SysNoticeDataBaseHelper.class);
		Group<SysNotice> mSysNotices = new Group<SysNotice>();
		try {
			JSONObject json = new JSONObject(response);
			String data = json.optString("system_notices");
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				SysNotice notice = new SysNotice();
				String sysNoticeStr = array.getJSONObject(i).toString();
				notice = (SysNotice) new SysNoticeParser().parse(sysNoticeStr);
				// The table is read before anything is saved, so two entries with the same id in
				// one response both pass this check.
				if (!mHelper.hasNotice(notice.id)) {
					mSysNotices.add(notice);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after a JSONException as well, so notices parsed before the failure are still saved
		// and returned.
		mHelper.addSysNoticeList(mSysNotices);
		return mSysNotices;
	}

}
