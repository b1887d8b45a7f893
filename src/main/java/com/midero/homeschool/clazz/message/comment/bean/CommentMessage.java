/*
 * Holds one comment notice as public fields that callers read and write directly: the comment and
 * its commenter, the class and message it belongs to, the message time, and the message text
 * fields.
 */
package com.midero.homeschool.clazz.message.comment.bean;

import java.io.Serializable;

/**
 * CommentMessage: the fields its callers read and write.
 */
public class CommentMessage implements Serializable {
    public String commentId;
    public long messageTime;
    public String messageStrContent;
    public String classId;
    public String messageId;
    public String commentContent;
    public String commenter;
    public String commenterId;
    public String messageConent;
}
