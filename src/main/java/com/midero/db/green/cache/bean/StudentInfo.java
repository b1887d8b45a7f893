/*
 * Plain data holder for one cached student record, keyed by student, managing user and owning
 * local user, with its details kept as a JSON string. It has only constructors, getters and
 * setters.
 */
package com.midero.db.green.cache.bean;

/**
 * 用户在线学生以及在学生信息
 *
 */
public class StudentInfo {

    /** student uuid */
    private String studentId;

    /** 管理学生用户的 用户ID */
    private String managerUserUid;

    /**
     * 拥有该学生信息的用户uuid
     */
    private String localBelongUserId;

    /** 以json形式序列化学生信息 */
    private String data;

    /**
     * No-argument constructor, so an instance can be created empty and filled through the setters.
     */
    public StudentInfo() {
    }

    /**
     * Sets all four fields at once with no checks, so any of them may be null.
     */
    public StudentInfo(String studentId, String managerUserUid, String localBelongUserId, String data) {
        this.studentId = studentId;
        this.managerUserUid = managerUserUid;
        this.localBelongUserId = localBelongUserId;
        this.data = data;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getManagerUserUid() {
        return managerUserUid;
    }

    public void setManagerUserUid(String managerUserUid) {
        this.managerUserUid = managerUserUid;
    }

    public String getLocalBelongUserId() {
        return localBelongUserId;
    }

    public void setLocalBelongUserId(String localBelongUserId) {
        this.localBelongUserId = localBelongUserId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
