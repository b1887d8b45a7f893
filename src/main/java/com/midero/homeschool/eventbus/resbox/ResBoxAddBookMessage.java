/*
 * Wraps the book added to the shelf, stored as given by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

import com.midero.homeschool.resourcebox.bean.Book;

/**
 * 书架添加书
 */

public class ResBoxAddBookMessage {
    public Book book;

    public ResBoxAddBookMessage(Book book) {
        this.book = book;
    }
}
