/*
 * Reads a parent's confirmation state for one message, copying message_id and
 * message_confirm_status from the single element of "messages" into a ParentlassMsgConfirmInfo.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.ParentlassMsgConfirmInfo;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析家长消息一条消息状态信息
 */
public class ParentClassMsgConfirmInfoParser implements IParser {
    @Override
    public BaseType parse(String content) {
        ParentlassMsgConfirmInfo classMsgConfirmInfo = new ParentlassMsgConfirmInfo();
        try {
            JSONObject obj = new JSONObject(content);
            JSONArray array = new JSONArray(obj.optString("messages"));
            // Only an array of exactly one element is read. Otherwise, or after a JSON error, the
            // returned object keeps its default fields.
            if (array.length() == 1) {
                classMsgConfirmInfo.messageId = array.getJSONObject(0).optString(
                        "message_id");
                // optInt returns 0 when message_confirm_status is missing, so an absent status
                // reads the same as a status of 0.
                classMsgConfirmInfo.confirmStatus = array.getJSONObject(0).optInt(
                        "message_confirm_status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classMsgConfirmInfo;
    }

}
