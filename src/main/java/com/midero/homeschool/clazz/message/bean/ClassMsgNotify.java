/*
 * Holds one class notice with the content, publish time, publisher and read-state fields that the
 * note message also has. It adds a confirmRate and a signedState as ints. Each field has a getter
 * and setter with no checks.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * ClassMsgNotify: the fields its callers read and write.
 */
public class ClassMsgNotify implements Serializable {
    /**
     * An int with no bounds enforced here; 0 until set.
     */
    private int confirmRate;
    private int has_known;
    private String know_state;
    /**
     * An int state, 0 until set; this class gives its values no meaning.
     */
    private int signedState;
    private String content;
    /**
     * A long, 0 until set; no unit is fixed by this class.
     */
    private long pubTime;
    private String publisher;
    private String publisherId;

    public int getConfirmRate() {
        return confirmRate;
    }

    public void setConfirmRate(int confirmRate) {
        this.confirmRate = confirmRate;
    }

    public int getHas_known() {
        return has_known;
    }

    public void setHas_known(int has_known) {
        this.has_known = has_known;
    }

    public String getKnow_state() {
        return know_state;
    }

    public void setKnow_state(String know_state) {
        this.know_state = know_state;
    }

    public int getSignedState() {
        return signedState;
    }

    public void setSignedState(int signedState) {
        this.signedState = signedState;
    }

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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }
}
