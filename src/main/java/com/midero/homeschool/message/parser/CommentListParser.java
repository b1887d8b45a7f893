/*
 * Collects the comments of one message: takes the "comments" array of the only element of
 * "messages" and turns each entry into a MsgCommentBean with a fresh CommentParser.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析班级消息评论列表数据
 */
public class CommentListParser implements IParser {
	@Override
	public BaseType parse(String content) {
		Group<MsgCommentBean> commentBeanGroup = new Group<MsgCommentBean>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray message = new JSONArray(obj.optString("messages"));
			// With zero or several messages the group comes back empty. On a JSON error partway
			// through, the comments added before it are still returned.
			if (message.length() == 1) {
				JSONArray array = new JSONArray(message.getJSONObject(0).optString("comments"));
				for (int i = 0; i < array.length(); i++) {
					MsgCommentBean bean = (MsgCommentBean) new CommentParser().parse(array.getJSONObject(i).toString());
					commentBeanGroup.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentBeanGroup;
	}
}
