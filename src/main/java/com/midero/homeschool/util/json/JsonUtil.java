package com.midero.homeschool.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of a JSONObject: a missing key or a null object gives an empty or null value.
 */
public class JsonUtil {

    public static String getString(JSONObject jo, String key) {
        return jo == null || jo.isNull(key) ? "" : jo.optString(key);
    }

    public static int getInt(JSONObject jo, String key) {
        return jo == null ? 0 : jo.optInt(key);
    }

    public static JSONArray getJSONArray(JSONObject jo, String key) {
        return jo == null ? null : jo.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject jo, String key) {
        return jo == null ? null : jo.optJSONObject(key);
    }
}
