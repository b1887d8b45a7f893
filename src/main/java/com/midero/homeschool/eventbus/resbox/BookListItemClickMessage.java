/*
 * Wraps the clicked bookshelf book in a public field set by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.Book;

/**
 * 书架条目被点击了
 */

public class BookListItemClickMessage {
    public Book book;

    public BookListItemClickMessage(Book book) {
        this.book = book;
    }
}
