/*
 * Plain holder for one row: a book id, an int version and a data string, set by the constructor or
 * setters.
 */
package com.midero.db.green.system.bean;

/**
 * Entity of table "_BOOK_DIRECTORY" (greenDAO).
 */
public class BookDirectory {

    private String bookId;
    /**
     * An int, so the no-arg constructor leaves it 0 rather than null.
     */
    private int version;
    private String data;

    /**
     * The Strings stay null until set.
     */
    public BookDirectory() {
    }

    public BookDirectory(String bookId, int version, String data) {
        this.bookId = bookId;
        this.version = version;
        this.data = data;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
