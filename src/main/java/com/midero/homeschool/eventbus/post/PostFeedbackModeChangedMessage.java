/*
 * Carries the new feedback mode bean in a public field assigned directly from the constructor
 * argument.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.FeedbackModeBean;

/**
 *  反馈方式改变通知
 * */

public class PostFeedbackModeChangedMessage {
    public FeedbackModeBean feedbackModeBean;

    public PostFeedbackModeChangedMessage(FeedbackModeBean feedbackModeBean) {
        this.feedbackModeBean = feedbackModeBean;
    }
}
