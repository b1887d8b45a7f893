/*
 * Plain holder pairing a book id with a data string, set through the constructor or setters.
 */
package com.midero.db.green.cache.bean;

/**
 * Entity of table "_USER_BOOKRACK" (greenDAO).
 */
public class UserBookrack {

    private String bookId;
    private String data;

    /**
     * Both fields stay null until set.
     */
    public UserBookrack() {
    }

    /**
     * Stores both arguments as given, null included.
     */
    public UserBookrack(String bookId, String data) {
        this.bookId = bookId;
        this.data = data;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
