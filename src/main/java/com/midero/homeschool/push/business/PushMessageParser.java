/*
 * Reads the push envelope JSON, takes its msg_content string and hands it to SysNoticeParser. If
 * the envelope is not valid JSON, an empty SysNotice is returned rather than null.
 */
package com.midero.homeschool.push.business;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.system_notices.parser.SysNoticeParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推送过来的消息，将其中的 msg_content 解析成系统消息
 */
public class PushMessageParser implements IParser {

    @Override
    public BaseType parse(String jsonStr) {
        SysNotice notice = new SysNotice();
        try {
            JSONObject parentJson = new JSONObject(jsonStr);
            SysNoticeParser parser = new SysNoticeParser();
            notice = (SysNotice) parser.parse(parentJson.optString("msg_content"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notice;
    }

}
