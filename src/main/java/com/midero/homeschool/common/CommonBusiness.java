/*
 * Sends two GET requests through NetCore, each carrying the app's version name, and reports the
 * outcome through EventBusManager. getAppConfig lets AppConfigParser build an AppConfig, saves its
 * web address in preferences and hands its update info to AppUpdateBusiness. getLastVersion parses
 * the raw JSON into an AppBean itself and copies it into an AppUpdateInfo for AppUpdateBusiness.
 * Each fires the success event with a "last_version_data" bundle, or the fail event on a network
 * error; a cancelled request fires nothing.
 */
package com.midero.homeschool.common;

import android.content.Context;
import android.os.Bundle;

import com.midero.homeschool.app.AppBean;
import com.midero.homeschool.app.AppConfig;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.app.AppUpdateInfo;
import com.midero.homeschool.app.AppConfigParser;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.net.core.NetConst;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;

import org.json.JSONObject;

/**
 * App config and version check at start: the result goes out as the
 * EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS / _FAIL events with "last_version_data".
 */
public class CommonBusiness {

    /** config: web address (kept in prefs "app_config_web_url") and the Android update info */
    public static void getAppConfig(final Context context, String versionName) {
        NetCore core = new NetCore(NetConst.URL_CONFIG);
        core.addParam("version", versionName);
        core.setMethod("GET");
        core.execuse(new AppConfigParser(), null, new NetTask(context) {
            @Override
            public void doStart() {
            }

            @Override
            public void doInUI(BaseType data, Integer transfer) {
                AppConfig config = (AppConfig) data;
                // An empty or missing address leaves the previously stored one in place.
                if (!StringUtil.isNullOrEmpty(config.webUrl)) {
                    PreferenceUtil.putString(context, "app_config_web_url", config.webUrl);
                }
                // Stored before the event fires, so listeners that read AppUpdateBusiness already
                // see the new data.
                AppUpdateBusiness.setLastVersionData(config.updateInfo);
                Bundle bd = new Bundle();
                bd.putSerializable("last_version_data", config.updateInfo);
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS, bd);
            }

            @Override
            public void onError(Response rspo) {
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_FAIL);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /** util/app_version: the newest version as an AppBean, kept for AppUpdateBusiness's dialog as getAppConfig keeps it */
    public static void getLastVersion(final Context context, String versionName) {
        NetCore core = new NetCore(NetConst.URL_APP_UPDATE);
        core.addParam("version", versionName);
        core.addParam("os", "android");
        core.setMethod("GET");
        // With no parser, the task receives the Response itself, which doInUI casts and reads as
        // JSON text.
        core.execuse(null, null, new NetTask(context) {
            @Override
            public void doStart() {
            }

            @Override
            public void doInUI(BaseType data, Integer transfer) {
                AppBean bean = new AppBean();
                try {
                    JSONObject json = new JSONObject(((Response) data).getData());
                    // optString gives "" for a missing key, and optInt falls back to
                    // AppBean.NO_UPDATE, so only text that is not a JSON object reaches the catch.
                    bean.setCurrentVersion(json.optString("current_version"));
                    bean.setDlUrl(json.optString("dl_url"));
                    bean.setUpdateLog(json.optString("update_log"));
                    bean.setUpdateMethod(json.optInt("update_method", AppBean.NO_UPDATE));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparsable text counts as a failed check: the fail event fires and nothing
                    // is stored.
                    EventBusManager.fireListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_FAIL);
                    return;
                }
                AppUpdateInfo info = new AppUpdateInfo();
                info.setCurrentVersion(bean.getCurrentVersion());
                info.setDlUrl(bean.getDlUrl());
                info.setUpdateLog(bean.getUpdateLog());
                info.setUpdateMethod(bean.getUpdateMethod());
                AppUpdateBusiness.setLastVersionData(info);
                Bundle bd = new Bundle();
                // The bundle carries the AppBean here, while getAppConfig's carries an
                // AppUpdateInfo, so a listener reading "last_version_data" may receive either
                // type.
                bd.putSerializable("last_version_data", bean);
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_SUCCESS, bd);
            }

            @Override
            public void onError(Response rspo) {
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_GAIN_LAST_VERSION_FAIL);
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
