/*
 * Carries one boolean: true enables sorting of the list, false disables it.
 */
package com.midero.homeschool.eventbus.post;

/**
 *  设置日志是否可排序
 * */

public class FeedbackListSortEnableMessage {
    public boolean enable ;

    public FeedbackListSortEnableMessage(boolean enable) {
        this.enable = enable;
    }
}
