/*
 * Serializable data for one class message: publisher, content, attachments, confirm and view
 * figures, and the full and displayed comment lists. Equality and hashing use messageId alone, so
 * collections treat two messages with the same id as one.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;
import java.util.List;

public class ClassMsg implements BaseType, Serializable
{
    public static final int TIPS = 0;
    public static final int COMMON = 1;

    public String publisherId;
    public String publisher;
    public String messageId;
    public String title;
    public String messageKey;
    public long messageTime;
    public int type;
    public int confirmStatus;

    public int remindNumber;

    public int sendStatus;

    public List<Attachment> attachments;
    public String content;
    public int confirmRate;
    public int lookUserCount;
    public List<String> childLookStatus;
    /**
     * Starts false for each new message.
     */
    public boolean hasSendRequest = false;

    public static final int TYPE_NO_ATTACHMENT = 0;
    public static final int TYPE_HW_ATTACHMENT = 1;
    public static final int TYPE_PICTURE_ATTACHMENT = 2;
    public static final int TYPE_EVENTITEM_ATTACHMENT = 3;

    public int attachmentType;
    public String attachmentContent;

    /**
     * Starts true; isHidePartComment likewise starts true.
     */
    public boolean isRefreshComment = true;
    public int isNeedFeedback;

    public String classId;

    /**
     * 所有的评论
     * */
    public List<MsgCommentBean> mAllCommentList = null;
    /**
     * 当前显示在界面上的评论
     * */
    public List<MsgCommentBean> mShowCommentList = null;

    public boolean isHidePartComment = true;

    /**
     * Two messages are equal when their messageId strings match; all other fields are ignored.
     */
    @Override
    public boolean equals(Object o)
    {
        ClassMsg msg = (ClassMsg) o;
        return messageId.equals(msg.messageId);
    }

    /**
     * Matches equals: the same messageId gives the same hash, and a null id hashes to 0.
     */
    @Override
    public int hashCode()
    {
        return messageId == null ? 0 : messageId.hashCode();
    }
}
