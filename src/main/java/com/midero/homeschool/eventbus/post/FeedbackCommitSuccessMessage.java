/*
 * Wraps the feedback info whose submission succeeded, in a public field set by the constructor.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.FeedbackInfo;

/**
 * 反馈提交成功消息
 */

public class FeedbackCommitSuccessMessage {
    public FeedbackInfo feedbackInfo;

    public FeedbackCommitSuccessMessage(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
