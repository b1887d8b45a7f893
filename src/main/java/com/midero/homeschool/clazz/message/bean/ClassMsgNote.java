/*
 * Holds one class note: its text, a publish time as a long, the publisher's name and id, and two
 * read-state fields. Each field has a getter and setter that store the value without checks.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * ClassMsgNote: the fields its callers read and write.
 */
public class ClassMsgNote implements Serializable {
    private String content;
    private long pubTime;
    private String publisherId;
    private String publisher;
    /**
     * A String read state, null until set, kept beside the int has_known below.
     */
    private String know_state;
    /**
     * An int, so an unset value reads as 0 rather than null.
     */
    private int has_known;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getKnow_state() {
        return know_state;
    }

    public void setKnow_state(String know_state) {
        this.know_state = know_state;
    }

    public int getHas_known() {
        return has_known;
    }

    public void setHas_known(int has_known) {
        this.has_known = has_known;
    }
}
