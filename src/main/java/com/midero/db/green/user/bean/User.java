/*
 * Plain holder for one row: a user id, a long lastLoginTime and a data string.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_USER" (greenDAO).
 */
public class User {

    private String userId;
    private long lastLoginTime;
    private String data;

    /**
     * Leaves userId and data null and lastLoginTime 0.
     */
    public User() {
    }

    /**
     * Stores the three arguments as given, with no checks.
     */
    public User(String userId, long lastLoginTime, String data) {
        this.userId = userId;
        this.lastLoginTime = lastLoginTime;
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
