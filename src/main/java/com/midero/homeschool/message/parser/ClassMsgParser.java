/*
 * Builds one ClassMsg from a single message JSON object, branching on message_show_type. With 10
 * it fills a type 1 message, splits an optional "#title#" prefix, and dispatches each attachment
 * by its "type" string. Homework and image entries become attachment beans through
 * parseHwAttachment and parsePictureAttachment. A number-list entry's text replaces the content
 * through parseEventItemAttachment. The bean list is then serialized into attachmentContent. With
 * 20 it fills a type 0 message with fewer fields, and with any other value no fields are set. A
 * JSON error is printed and the partly filled message is returned.
 */
package com.midero.homeschool.message.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.net.core.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMsgParser implements IParser {

    @Override
    public BaseType parse(String content) {
        ClassMsg msg = new ClassMsg();
        try {
            JSONObject obj = new JSONObject(content);
            //消息类型
            int message_show_type = obj.optInt("message_show_type");
            //班级通知
            if (message_show_type == 10) {
                msg.type = 1;
                msg.lookUserCount = obj.optInt("look_student_count");
                msg.publisher = obj.optString("send_user_name") + "老师";
                msg.publisherId = obj.optString("send_user_id");
                msg.messageId = obj.optString("oid");
                msg.messageKey = obj.optString("message_key");
                msg.messageTime = obj.optLong("created_at");
                msg.confirmStatus = obj.optInt("confirm_status");
                // Any positive confirm_status gives 1. Zero, a negative value, or a missing key
                // (optInt returns 0) gives 0.
                msg.isNeedFeedback = msg.confirmStatus > 0 ? 1 : 0;
                msg.sendStatus = 1;
                msg.classId = obj.optString("clazz_id");
                msg.remindNumber = obj.optInt("remind_number");
                msg.attachments = new ArrayList<>();
                msg.childLookStatus = new ArrayList<>();
                String content2 = obj.optString("content");
                //内容格式为 #标题#正文 时拆分标题
                if (content2.indexOf("#") == 0 && content2.lastIndexOf("#") > 1) {
                    msg.title = content2.substring(content2.indexOf("#") + 1,
                            content2.lastIndexOf("#"));
                    msg.content = content2.substring(content2.lastIndexOf("#") + 1);
                } else {
                    msg.title = "";
                    msg.content = content2;
                }
                // Each homework or image entry overwrites this value, so the last such entry
                // decides it: a homework entry followed by an image entry ends as 2.
                msg.attachmentType = 0;
                //解析附件
                JSONArray array = new JSONArray(obj.optString("attachment"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonAttatchment = array.getJSONObject(i);
                    if (Attachment.ATTACHMENT_TYPE_HOMEWORK.equals(jsonAttatchment.optString("type"))) {
                        //作业附件
                        msg.attachments.add(parseHwAttachment(jsonAttatchment.optJSONObject("data")));
                        msg.attachmentType = 1;
                    } else if (Attachment.ATTACHMENT_TYPE_IMG.equals(jsonAttatchment.optString("type"))) {
                        //图片附件
                        msg.attachments.add(parsePictureAttachment(jsonAttatchment.optJSONObject("data")));
                        msg.attachmentType = 2;
                    } else if (Attachment.ATTACHMENT_TYPE_NUMBER_LIST.equals(jsonAttatchment.optString("type"))) {
                        //活动报名
                        msg.content = parseEventItemAttachment(jsonAttatchment.optJSONObject("data"));
                    }
                }
                //附件序列化
                msg.attachmentContent = ClassMessageDataOperation.attachmentSerialization(msg.attachments);
            } else if (message_show_type == 20) {
                //系统消息
                msg.publisher = obj.optString("send_user_name") + "老师";
                msg.publisherId = obj.optString("send_user_id");
                msg.messageId = obj.optString("oid");
                msg.messageTime = obj.optLong("created_at");
                msg.type = 0;
                msg.content = obj.optString("content");
                msg.classId = obj.optString("clazz_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public HomeworkAttachment parseHwAttachment(JSONObject jsonAttatchment) {
        HomeworkAttachment attachment = new HomeworkAttachment();
        try {
            // getInt, unlike the optString calls below, throws when topic_count or use_time is
            // missing or not numeric. The catch then leaves the remaining fields, including type,
            // at their defaults.
            attachment.topicCount = jsonAttatchment.getInt("topic_count");
            attachment.useTime = jsonAttatchment.getInt("use_time");
            attachment.bookName = jsonAttatchment.optString("book_name");
            attachment.homeworkId = jsonAttatchment.optString("homework_id");
            attachment.press = jsonAttatchment.optString("press");
            attachment.type = Attachment.ATTACHMENT_TYPE_HOMEWORK;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachment;
    }

    public PictureAttachment parsePictureAttachment(JSONObject jsonAttatchment) {
        PictureAttachment attachment = new PictureAttachment();
        attachment.width = jsonAttatchment.optInt("width");
        attachment.height = jsonAttatchment.optInt("height");
        attachment.url = jsonAttatchment.optString("url");
        // The thumbnail is a template: the url plus a query holding two %d placeholders, which are
        // not filled in here.
        attachment.thumbnailUrl = attachment.url + "?imageView2/5/w/%d/h/%d";
        attachment.path = "";
        attachment.type = Attachment.ATTACHMENT_TYPE_IMG;
        return attachment;
    }

    /**
     * Returns the "contents" text of a number-list attachment, or "" when the key is missing.
     */
    public String parseEventItemAttachment(JSONObject jsonAttatchment) {
        return jsonAttatchment.optString("contents");
    }
}
