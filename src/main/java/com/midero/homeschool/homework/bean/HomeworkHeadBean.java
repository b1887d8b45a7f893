/*
 * Adds three strings, a book's publisher, its name and the planned homework time, to the title,
 * level and click flag inherited from BaseBookBean. Because it extends that class, it can go
 * anywhere a BaseBookBean is expected.
 */
package com.midero.homeschool.homework.bean;


/**
 * HomeworkHeadBean: the fields its callers read and write.
 */
public class HomeworkHeadBean extends BaseBookBean {
    private String bookPublisher;
    private String bookName;
    private String homeworkPlanTime;

    public String getBookPublisher() {
        return bookPublisher;
    }

    public void setBookPublisher(String bookPublisher) {
        this.bookPublisher = bookPublisher;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getHomeworkPlanTime() {
        return homeworkPlanTime;
    }

    public void setHomeworkPlanTime(String homeworkPlanTime) {
        this.homeworkPlanTime = homeworkPlanTime;
    }


}
