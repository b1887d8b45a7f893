package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * ClassMsgTips: the fields its callers read and write.
 */
public class ClassMsgTips implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
