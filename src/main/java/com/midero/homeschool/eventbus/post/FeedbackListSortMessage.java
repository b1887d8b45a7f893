/*
 * Data-free signal class; constructing it needs no arguments and stores nothing.
 */
package com.midero.homeschool.eventbus.post;

/**
 * 日志布局排序的那个按钮被点击了 message
 */

public class FeedbackListSortMessage {
    public FeedbackListSortMessage() {
    }
}
