/*
 * Holds one comment on a class message: its id, the commenting user and member, the person
 * addressed, the class and message ids, the text, a refId, a creation time, the publisher's member
 * id, an operateType, a status and a selected flag. Each field has a getter and setter that store
 * the value without checks.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * MsgCommentBean: the fields its callers read and write.
 */
public class MsgCommentBean implements Serializable {
    private String id;
    /**
     * The commenter is held both by user id and name and by member id, so a caller must use the id
     * its lookup expects.
     */
    private String userName;
    private String atUserId;
    /**
     * The addressed person is likewise held by user id, name and member id.
     */
    private String atUserName;
    private String classId;
    private String content;
    private String msgId;
    private String userId;
    /**
     * Held with the data rather than derived from it; false until set.
     */
    private boolean selected;
    private String refId;
    private String atMemberId;
    /**
     * A long, 0 until set.
     */
    private long createTime;
    private String publisherMemberId;
    private String memberId;
    /**
     * operateType and status are ints with no meaning given in this class; both read 0 until set.
     */
    private int operateType;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public String getAtUserName() {
        return atUserName;
    }

    public void setAtUserName(String atUserName) {
        this.atUserName = atUserName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The boolean getter uses the "is" prefix, unlike the other accessors.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getAtMemberId() {
        return atMemberId;
    }

    public void setAtMemberId(String atMemberId) {
        this.atMemberId = atMemberId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPublisherMemberId() {
        return publisherMemberId;
    }

    public void setPublisherMemberId(String publisherMemberId) {
        this.publisherMemberId = publisherMemberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
