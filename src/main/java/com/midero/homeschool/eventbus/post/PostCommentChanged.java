/*
 * Empty signal class with an explicit no-argument constructor and no state.
 */
package com.midero.homeschool.eventbus.post;

/**
 * 评论变化了~
 * */

public class PostCommentChanged {

    public PostCommentChanged() {
    }
}
