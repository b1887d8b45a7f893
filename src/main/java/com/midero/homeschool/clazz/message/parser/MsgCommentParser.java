/*
 * Copies one comment JSON object onto a MsgCommentBean, one key at a time. Missing keys become an
 * empty string or 0 through the opt getters, so only a null argument produces null.
 */
package com.midero.homeschool.clazz.message.parser;

import com.midero.homeschool.clazz.message.bean.MsgCommentBean;

import org.json.JSONObject;

public class MsgCommentParser {

    public static Object parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        MsgCommentBean item = null;
        try {
            item = new MsgCommentBean();
            item.setId(json.optString("id"));
            item.setClassId(json.optString("classId"));
            item.setMsgId(json.optString("msgId"));
            item.setUserId(json.optString("userId"));
            item.setUserName(json.optString("userName"));
            item.setAtUserId(json.optString("atUserId"));
            item.setAtUserName(json.optString("atUserName"));
            item.setContent(json.optString("content"));
            item.setRefId(json.optString("refId"));
            // createTime is read as a long and becomes 0 when missing or not numeric.
            item.setCreateTime(json.optLong("createTime"));
            item.setStatus(json.optInt("status"));
            item.setMemberId(json.optString("memberId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
