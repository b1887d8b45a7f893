/*
 * Wraps the feedback info whose submission failed, stored unchanged from the constructor argument
 * in a public field.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.FeedbackInfo;

/**
 * Description: 日志反馈提交失败消息实体
 */

public class FeedbackCommitFailMessage {
    public FeedbackInfo feedbackInfo;

    public FeedbackCommitFailMessage(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
