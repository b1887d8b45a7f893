/*
 * Plain holder for one row: a boxed Long id, a message key, a data string and a loading flag.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_LOCAL_POST_FEEDBACK" (greenDAO).
 */
public class LocalPostFeedback {

    /**
     * A boxed Long, so it can hold null, which is what the no-arg constructor leaves.
     */
    private Long id;
    private String messageKey;
    private String data;
    /**
     * Read through getIsLoading; it starts false.
     */
    private boolean isLoading;

    public LocalPostFeedback() {
    }

    /**
     * Stores all four arguments as given, including a null id.
     */
    public LocalPostFeedback(Long id, String messageKey, String data, boolean isLoading) {
        this.id = id;
        this.messageKey = messageKey;
        this.data = data;
        this.isLoading = isLoading;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
