/*
 * Carries one pending class invitation: a record id, the invited user's id, the class id and a
 * creation time held as a long. Each field has a getter and setter that store the value without
 * checks.
 */
package com.midero.homeschool.clazz.bean;

import java.io.Serializable;

/**
 * A class the user was invited to, kept until the main screen joins it.
 */
public class TempJoinClassBean implements Serializable {
    private String id;
    private String userId;
    private String classId;
    /**
     * A long, unlike the Date join time of ClassSummaryInfo; it is 0 until set.
     */
    private long createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
