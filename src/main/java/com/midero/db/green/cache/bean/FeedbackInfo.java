/*
 * Plain holder for one row: a feedback id, a post id, a creation time, a like count, an atTop int
 * and a data string, each with a getter and a setter.
 */
package com.midero.db.green.cache.bean;

/**
 * Entity of table "_FEEDBACK_INFO" (greenDAO).
 */
public class FeedbackInfo {

    private String feedbackId;
    private String postId;
    private long createdAt;
    private long likeCount;
    /**
     * atTop is an int rather than a boolean, and this class places no limit on its value.
     */
    private int atTop;
    private String data;

    /**
     * Starts with null ids and data and all numbers at zero.
     */
    public FeedbackInfo() {
    }

    /**
     * Arguments follow field order; createdAt and likeCount are both long and sit side by side, so
     * passing them swapped still compiles.
     */
    public FeedbackInfo(String feedbackId, String postId, long createdAt, long likeCount, int atTop, String data) {
        this.feedbackId = feedbackId;
        this.postId = postId;
        this.createdAt = createdAt;
        this.likeCount = likeCount;
        this.atTop = atTop;
        this.data = data;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public int getAtTop() {
        return atTop;
    }

    public void setAtTop(int atTop) {
        this.atTop = atTop;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
