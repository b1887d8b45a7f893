/*
 * Identifies the removed book only by its string id.
 */
package com.midero.homeschool.eventbus.resbox;

/**
 * 书架删除消息
 */

public class BookshelfDeleteMessage {
    public String bookId;

    public BookshelfDeleteMessage(String bookId) {
        this.bookId = bookId;
    }
}
