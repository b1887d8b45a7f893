/*
 * Turns a JSON array of comments into a list of MsgCommentBean, handing each element to
 * MsgCommentParser.parser. Null or empty input returns null rather than an empty list. Malformed
 * JSON returns the comments built before the error, which may be an empty list.
 */
package com.midero.homeschool.clazz.message.parser;

import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.net.core.IParser;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCommentListParser implements IParser {

    //评论ID
    private final String ID = "id";
    //班级ID
    private final String CLASS_ID = "classId";
    //消息ID
    private final String MSG_ID = "msgId";
    //用户ID
    private final String USER_ID = "userId";
    //用户名称
    private final String USER_NAME = "userName";
    //@用户ID
    private final String AT_USER_ID = "atUserId";
    //@用户名称
    private final String AT_USER_NAME = "atUserName";
    //评论内容
    private final String CONTENT = "content";
    //关联评论ID
    private final String REF_ID = "refId";
    //评论时间
    private final String CREATE_TIME = "createTime";
    //评论状态
    private final String STATUS = "status";

    @Override
    public Object parser(String jsonStr) {
        // This early return is the only case that returns null; every other path returns a list.
        if (StringUtil.isNullOrEmpty(jsonStr)) {
            return null;
        }
        List<MsgCommentBean> commentList = new ArrayList<MsgCommentBean>();

        try {
            JSONArray result = new JSONArray(jsonStr);
            for (int i = 0; i < result.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop
                // and keeps the earlier comments.
                JSONObject comment = result.getJSONObject(i);
                // The element is never null here, so the helper always returns a bean.
                MsgCommentBean item = (MsgCommentBean) MsgCommentParser.parser(comment);
                commentList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commentList;

    }
}
