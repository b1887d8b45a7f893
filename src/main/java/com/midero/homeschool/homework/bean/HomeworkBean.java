/*
 * Holds one book's homework: a name, a publisher, a Group of HomeworkBookNode entries and an int
 * finishTime, behind plain getters and setters. getContentList returns the stored reference
 * itself, so changes made through it alter this bean. Being Serializable, it can be passed whole
 * in an Intent or a Bundle.
 */
package com.midero.homeschool.homework.bean;

import java.io.Serializable;

/**
 * HomeworkBean: the fields its callers read and write.
 */
public class HomeworkBean implements com.midero.homeschool.bean.BaseType, Serializable {
    private String bookName;
    private String bookPublisher;
    private com.midero.homeschool.bean.Group<HomeworkBookNode> contentList;
    private int finishTime;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookPublisher() {
        return bookPublisher;
    }

    public void setBookPublisher(String bookPublisher) {
        this.bookPublisher = bookPublisher;
    }

    public com.midero.homeschool.bean.Group<HomeworkBookNode> getContentList() {
        return contentList;
    }

    public void setContentList(com.midero.homeschool.bean.Group<HomeworkBookNode> contentList) {
        this.contentList = contentList;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }
}
