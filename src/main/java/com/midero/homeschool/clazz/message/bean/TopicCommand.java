/*
 * Pairs a topic's id with its title, two strings behind getters and setters without checks; each
 * is null until set.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * TopicCommand: the fields its callers read and write.
 */
public class TopicCommand implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
