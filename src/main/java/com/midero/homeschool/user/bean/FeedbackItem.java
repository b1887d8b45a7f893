/*
 * Holds one feedback entry (time, content, type and name) as private fields with plain accessors
 * that neither check nor convert. It is Serializable so it can travel whole, since every field is
 * a String or a primitive.
 */
package com.midero.homeschool.user.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

/**
 * FeedbackItem: the fields its callers read and write.
 */
public class FeedbackItem implements BaseType, Serializable {
    private long time;
    private String content;
    private int type;
    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
