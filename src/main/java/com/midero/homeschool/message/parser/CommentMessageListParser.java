/*
 * Turns a "comments" array into CommentMessage items. Each item pairs a MsgCommentBean, read from
 * the entry's own fields, with the ClassMsg that ClassMsgParser builds from the entry's nested
 * "message" string. The item's classId is copied from that message. Items whose message parses to
 * type 0 are left out of the returned group.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.CommentMessage;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析评论消息数据
 */
public class CommentMessageListParser implements IParser {

	@Override
	public BaseType parse(String content) {
		Group<CommentMessage> commentGroup = new Group<CommentMessage>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONArray array = new JSONArray(obj.optString("comments"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.getJSONObject(i);
				CommentMessage cm = new CommentMessage();
				// These keys match the ones CommentParser reads, but the fields are filled inline
				// here rather than through that class.
				MsgCommentBean commentBean = new MsgCommentBean();
				commentBean.content = jsonObj.optString("content");
				commentBean.commentId = jsonObj.optString("oid");
				commentBean.commentTime = jsonObj.optLong("created_at");
				commentBean.fromUserName = jsonObj.optString("from_user_name");
				commentBean.fromUserId = jsonObj.optString("from_user_id");
				commentBean.toUserName = jsonObj.optString("to_user_name");
				commentBean.toUserId = jsonObj.optString("to_user_id");
				cm.comment = commentBean;
				ClassMsg classMsg = new ClassMsg();
				ClassMsgParser classMsgParser = new ClassMsgParser();
				// The placeholder ClassMsg created above is replaced by this result. A missing
				// "message" key hands "" to ClassMsgParser, whose own catch returns a ClassMsg
				// with no parsed fields.
				classMsg = (ClassMsg) classMsgParser.parse(jsonObj
						.optString("message"));
				cm.classId = classMsg.classId;
				cm.message = classMsg;
				//消息类型为0时不添加
				if (classMsg.type != 0) {
					commentGroup.add(cm);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentGroup;
	}

}
