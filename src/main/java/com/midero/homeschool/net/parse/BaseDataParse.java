/*
 * Reads a reply's response name, status code and optional info text into a new BaseResultData.
 * getString and getInt throw when their key is missing, and the catch then returns the object
 * filled only up to that point, not null. Info uses optString, so a missing info becomes an empty
 * string.
 */
package com.midero.homeschool.net.parse;

import com.midero.homeschool.net.parseresult.BaseResultData;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDataParse {

    public static BaseResultData parseBaseData(String content) {
        BaseResultData resultData = null;
        try {
            resultData = new BaseResultData();
            JSONObject jResult = new JSONObject(content);
            String response = jResult.getString(BaseResultData.RESPONSE);
            resultData.setModelName(response);
            int code = jResult.getInt(BaseResultData.ERROR_CODE);
            resultData.setResultCode(code);
            String info =jResult.optString(BaseResultData.RESULT_INFO);
            resultData.setResultInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultData;
    }
}
