/*
 * Plain serializable holder for one member row of a class list, with getters and setters and no
 * logic of its own.
 */
package com.midero.homeschool.invite.bean;

import java.io.Serializable;

/**
 * A member of another class of the user's, as the other-class member list shows it; state 2 means
 * an invitation has been sent.
 */
public class ClassMember implements Serializable {
    /**
     * All fields are String or int, so default Java serialization covers them. No serialVersionUID
     * is declared, so one is computed from the class's members, and adding or renaming a field
     * breaks reading of copies serialized earlier.
     */
    private String classId;
    private String className;
    private String userId;
    private String displayName;
    /**
     * Both ints stay 0 until set, so an unset value reads the same as an explicit 0.
     */
    private int roleType;
    private int state;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
