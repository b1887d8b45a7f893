/*
 * Carries a post id and a student id, both set by the constructor.
 */
package com.midero.homeschool.eventbus.post;

/**
 *  同步网络post数据
 */

public class SyncPostDataMessage {
    public String postId;
    public String stuId;

    public SyncPostDataMessage(String postId, String stuId) {
        this.postId = postId;
        this.stuId = stuId;
    }
}
