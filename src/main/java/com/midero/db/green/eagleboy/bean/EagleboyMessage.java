/*
 * Plain holder for one message row: an id, long create and publish times, a category, a data
 * string and an optStatus, each with a getter and a setter.
 */
package com.midero.db.green.eagleboy.bean;

/**
 * Entity of table "_EAGLEBOY_MESSAGE" (greenDAO).
 */
public class EagleboyMessage {

    private String id;
    private long createAt;
    private String category;
    private String data;
    private long publishAt;
    /**
     * optStatus is a boxed Integer, so it can be null where the two long fields cannot.
     */
    private Integer optStatus;

    public EagleboyMessage() {
    }

    /**
     * The two long times are not adjacent: createAt comes second and publishAt fifth.
     */
    public EagleboyMessage(String id, long createAt, String category, String data, long publishAt, Integer optStatus) {
        this.id = id;
        this.createAt = createAt;
        this.category = category;
        this.data = data;
        this.publishAt = publishAt;
        this.optStatus = optStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getPublishAt() {
        return publishAt;
    }

    public void setPublishAt(long publishAt) {
        this.publishAt = publishAt;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException.
     */
    public Integer getOptStatus() {
        return optStatus;
    }

    public void setOptStatus(Integer optStatus) {
        this.optStatus = optStatus;
    }
}
