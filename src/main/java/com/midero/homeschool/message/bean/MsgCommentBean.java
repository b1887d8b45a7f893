/*
 * One comment on a message, with sender, recipient, time, text and a UI selection flag; equality
 * and hashing use commentId only.
 */
package com.midero.homeschool.message.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class MsgCommentBean implements BaseType, Serializable
{

    public static final int DEL_COMMENT = 17;

    public static final int SNED_COMMENT = 16;

    public String commentId;
    public String msgId;
    public String fromUserId;
    public String fromUserName;
    public String toUserId;
    public String toUserName;
    public long commentTime;
    public String content;
    public boolean isSelected;//用于判定是否是选中的评论对象

    /**
     * Same instance is equal at once; otherwise the classes must match exactly, so a subclass
     * instance is never equal. Then commentId decides, and isSelected and the other fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }
        MsgCommentBean msg = (MsgCommentBean) o;
        return commentId.equals(msg.commentId);
    }

    /**
     * Matches equals, so equal comments land in the same hash bucket.
     */
    @Override
    public int hashCode()
    {
        return commentId.hashCode();
    }
}
