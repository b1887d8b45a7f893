/*
 * Wraps the topic whose status changed; the field is package-private, so only same-package code
 * can read it.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;

/**
 * 话题状态变化了
 */

public class TopicStatusChangedMessage {

    BookDirectoryBean.Topic topic;

    public TopicStatusChangedMessage(BookDirectoryBean.Topic topic) {
        this.topic = topic;
    }
}
