/*
 * Plain holder for one row: a student id with a name, nickName, portrait, parentIdentity, userId,
 * clazzId and a long createTime, each with a getter and a setter.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_STU_IMG_PARENT" (greenDAO).
 */
public class StuImgParent {

    /**
     * Seven of the eight fields are Strings; only createTime is numeric.
     */
    private String studentId;
    private String name;
    private String nickName;
    private String portrait;
    private String parentIdentity;
    private String userId;
    /**
     * Spelled clazzId, and its accessors are getClazzId and setClazzId.
     */
    private String clazzId;
    private long createTime;

    /**
     * Leaves every String null and createTime 0.
     */
    public StuImgParent() {
    }

    /**
     * Arguments follow field order, and the seven Strings come first, so passing two of them
     * swapped still compiles. For example, giving name and nickName in reverse stores each in the
     * other's field.
     */
    public StuImgParent(String studentId, String name, String nickName, String portrait, String parentIdentity, String userId, String clazzId, long createTime) {
        this.studentId = studentId;
        this.name = name;
        this.nickName = nickName;
        this.portrait = portrait;
        this.parentIdentity = parentIdentity;
        this.userId = userId;
        this.clazzId = clazzId;
        this.createTime = createTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getParentIdentity() {
        return parentIdentity;
    }

    public void setParentIdentity(String parentIdentity) {
        this.parentIdentity = parentIdentity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
