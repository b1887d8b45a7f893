/*
 * Turns a JSON object string into a VerifyCode holding its encryption and value fields, logging
 * the raw text first. Missing keys become empty strings through optString, and text that is not a
 * JSON object gives null.
 */
package com.midero.homeschool.launch.parser;

import com.midero.homeschool.base.IParser;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeParser implements IParser<VerifyCode> {
    @Override
    public VerifyCode parse(String content) {
        LogUtil.i(content);
        VerifyCode verifyCode = new VerifyCode();
        try {
            JSONObject jsonObject = new JSONObject(content);
            verifyCode.encryption = jsonObject.optString("encryption");
            verifyCode.value = jsonObject.optString("value");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return verifyCode;
    }
}
