/*
 * Carries one string messageKey, set by the constructor.
 */
package com.midero.homeschool.eventbus.post;

/**
 * 发布一条新的post
 * */

public class NewLocalClassPostMessage {
    public String messageKey;

    public NewLocalClassPostMessage(String messageKey) {
        this.messageKey = messageKey;
    }
}
