/*
 * Carries a published topic attachment whose detail is to be shown, set by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.cls.bean.PostAttachment;

public class LookTopicDetailMessage {
    public PostAttachment.PublishTopic topic;

    public LookTopicDetailMessage(PostAttachment.PublishTopic topic) {
        this.topic = topic;
    }
}
