/*
 * Turns a JSON text into an AppConfig, reading web_url from "common" and the update fields from
 * "android". Each section is fetched with optString and parsed again. A JSONException is caught
 * and the partly filled config is returned. For example, if "android" is absent, optString gives
 * "", new JSONObject("") throws, and webUrl is set while updateInfo stays null.
 */
package com.midero.homeschool.app;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser implements IParser {

    @Override
    public BaseType parse(String data) {
        AppConfig config = new AppConfig();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject common = new JSONObject(jsonObject.optString("common"));
            config.webUrl = common.optString("web_url");

            JSONObject android = new JSONObject(jsonObject.optString("android"));
            AppUpdateInfo updateInfo = new AppUpdateInfo();
            updateInfo.setCurrentVersion(android.optString("current_version"));
            updateInfo.setForceVersion(android.optString("force_version"));
            updateInfo.setDlUrl(android.optString("dl_url"));
            updateInfo.setUpdateLog(android.optString("update_log"));
            updateInfo.setUpdateMethod(android.optInt("update_method"));
            updateInfo.setUpdateTime(android.optLong("updated_at"));
            config.updateInfo = updateInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

}
