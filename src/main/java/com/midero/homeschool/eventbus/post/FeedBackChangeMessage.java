/*
 * Holds the changed feedback info object, stored as given by the constructor in a public field.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.FeedbackInfo;

/**
 * 日志反馈变化时发送此消息
 */

public class FeedBackChangeMessage {

    public FeedbackInfo feedbackInfo;

    public FeedBackChangeMessage(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
