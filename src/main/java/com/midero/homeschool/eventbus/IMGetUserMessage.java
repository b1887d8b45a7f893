/*
 * EventBus message carrying one public, mutable user id string.
 */
package com.midero.homeschool.eventbus;

public class IMGetUserMessage {

    public String userid;

    public IMGetUserMessage(String userid) {
        this.userid = userid;
    }
}
