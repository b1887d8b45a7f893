/*
 * Wraps the feedback info to submit again, stored unchanged from the constructor argument.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.FeedbackInfo;

/**
 * 重新提交日志反馈消息
 */

public class ResendFeedbackMessage {
    public FeedbackInfo feedbackInfo;

    public ResendFeedbackMessage(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
