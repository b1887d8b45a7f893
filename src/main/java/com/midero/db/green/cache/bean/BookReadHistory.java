/*
 * Plain holder for one row: a book id, a long read time, a data string and a url, set by the
 * constructor or by setters with no checks.
 */
package com.midero.db.green.cache.bean;

/**
 * Entity of table "_BOOK_READ_HISTORY" (greenDAO).
 */
public class BookReadHistory {

    private String bookId;
    private long readTime;
    private String data;
    private String url;

    /**
     * Strings stay null and readTime 0 until setters run.
     */
    public BookReadHistory() {
    }

    /**
     * Arguments follow field order, with readTime between bookId and data.
     */
    public BookReadHistory(String bookId, long readTime, String data, String url) {
        this.bookId = bookId;
        this.readTime = readTime;
        this.data = data;
        this.url = url;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
