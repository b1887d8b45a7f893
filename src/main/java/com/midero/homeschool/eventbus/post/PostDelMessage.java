/*
 * Describes a deleted post in one of two forms, either the Post object alone or post and class ids
 * alone, and the unused fields stay null.
 */
package com.midero.homeschool.eventbus.post;

import com.midero.homeschool.cls.bean.Post;

/**
 * 删除消息
 */

public class PostDelMessage {
    public Post post;
    public String postId;

    public String classId;

    public PostDelMessage(Post post) {
        this.post = post;
    }


    public PostDelMessage(String postId, String classId) {
        this.postId = postId;
        this.classId = classId;
    }
}
