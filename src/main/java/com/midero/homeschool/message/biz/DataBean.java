/*
 * Holds the fields that ItemCommentNotiBuilder reads after GsonHelper parses a push message's data
 * payload. Most fields accept alternate JSON names, so Gson fills them from either camelCase or
 * snake_case keys. Whichever sender fields are non-empty decide whether a row is shown as a
 * comment or as a reply.
 */
package com.midero.homeschool.message.biz;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：消息数据的模型
 *
 */
class DataBean {
    /**
     * Three accepted keys, so a payload that carries content or send_text instead still fills the
     * title text.
     */
    @SerializedName(value = "titleContent", alternate = {"content", "send_text"})
    // 消息标题类型的，也就是数据中的内容
    public String titleContent;

    /**
     * Only the snake_case key is accepted; the value is passed on when the sender's head image is
     * bound.
     */
    @SerializedName("clazz_id")
    // 班级id
    public String clazzId;

    /**
     * When this is non-empty, ItemCommentNotiBuilder treats the message as a comment, even if the
     * from fields are also set.
     */
    @SerializedName(value = "sendUserId", alternate = {"send_user_id"})
    // 【评论】消息的发送用户
    public String sendUserId;

    @SerializedName(value = "sendStudentId", alternate = {"send_student_id"})
    // 【评论】消息的发送用户的学生id
    public String sendStudentId;

    @SerializedName(value = "sendName", alternate = {"send_name"})
    // 【评论】消息的发送用户的真实名称
    public String sendName;

    /**
     * Checked only when sendUserId is empty; if non-empty, the message is shown as a reply.
     */
    @SerializedName(value = "fromUserId", alternate = {"from_user_id"})
    // 【回复】消息的发送用户
    public String fromUserId;

    @SerializedName(value = "fromStudentId", alternate = {"from_student_id"})
    // 【回复】消息的发送用户的学生id
    public String fromStudentId;

    @SerializedName(value = "fromUserName", alternate = {"from_user_name"})
    // 【回复】消息的发送用户的真实名称
    public String fromUserName;

    /**
     * When present, the reply title names both the replier and the recipient.
     */
    @SerializedName(value = "toUserId", alternate = {"to_user_id"})
    // 【回复】消息的接收用户
    public String toUserId;

    @SerializedName(value = "toStudentId", alternate = {"to_student_id"})
    // 【回复】消息的接收用户的学生id
    public String toStudentId;

    @SerializedName(value = "toUserName", alternate = {"to_user_name"})
    // 【回复】消息的接收用户的真实名称
    public String toUserName;

    /**
     * Shown as the row's body text in both the comment and the reply case.
     */
    @SerializedName("message_content")
    // 【回复】消息内容
    public String messageContent;

}
