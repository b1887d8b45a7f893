/*
 * Plain holder pairing a class id with a data string, filled by the constructor or setters.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_CLASS_DETAIL" (greenDAO).
 */
public class ClassDetail {

    private String classId;
    private String data;

    /**
     * Both fields stay null until set.
     */
    public ClassDetail() {
    }

    /**
     * Stores both arguments as given, nulls included.
     */
    public ClassDetail(String classId, String data) {
        this.classId = classId;
        this.data = data;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
