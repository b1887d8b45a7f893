/*
 * Wraps the feedback info to be removed in a public field set by the constructor.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.FeedbackInfo;

/**
 * 通过此消息删除反馈
 */

public class FeedBackDeleteMessage {

    public FeedbackInfo feedbackInfo;

    public FeedBackDeleteMessage(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
