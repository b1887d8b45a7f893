/*
 * Holds one class as summarized for the current user, with plain getters and setters. toClassInfo
 * copies the fields into a new ClassInfo for screens that take that type. In the copy the Date
 * join time becomes epoch milliseconds, and the member id is carried over as childId.
 */
package com.midero.homeschool.clazz.bean;

import java.io.Serializable;

/**
 * ClassSummaryInfo: the fields its callers read and write.
 */
public class ClassSummaryInfo implements Serializable {
    private String classId;
    /**
     * Copied into ClassInfo.childId by toClassInfo.
     */
    private String memberId;
    private String className;
    private int classNum;
    private String creator;
    private int isCreator;
    /**
     * A Date here; toClassInfo turns it into a long.
     */
    private java.util.Date joinTime;
    private int memberCount;
    private String schoolName;
    /**
     * Has no counterpart in toClassInfo and is left out of the copy.
     */
    private String provinceName;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public java.util.Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(java.util.Date joinTime) {
        this.joinTime = joinTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /** the class as the class info, member and invite screens read it; a parent's member id is his child's */
    public ClassInfo toClassInfo() {
        // Builds a fresh ClassInfo on each call, so changing the result leaves this summary
        // untouched.
        ClassInfo info = new ClassInfo();
        info.classId = classId;
        info.classNum = classNum;
        info.className = className;
        info.schoolName = schoolName;
        info.creator = creator;
        info.isCreator = isCreator;
        info.memberCount = memberCount;
        // Date.getTime gives milliseconds since the epoch; a null join time becomes 0 instead of
        // throwing.
        info.joinTime = joinTime == null ? 0 : joinTime.getTime();
        info.childId = memberId;
        return info;
    }
}
