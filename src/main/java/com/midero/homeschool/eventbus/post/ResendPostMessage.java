/*
 * Wraps the post to publish again in a public field.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.Post;

/**
 * 重新发布消息
 */

public class ResendPostMessage {
    public Post post;

    public ResendPostMessage(Post post) {
        this.post = post;
    }
}
