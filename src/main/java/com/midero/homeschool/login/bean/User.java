package com.midero.homeschool.login.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

/**
 * The signed-in user as the sessions api and the local user table know it.
 */
public class User implements BaseType, Serializable {
    public String sessionId;
    public String userId;
    public String userName;
    public String account;
    public String password;
    public String avatar;
    /** 0 or -1: no role yet, 25 teacher, 75 parent */
    public int currentRoleType;
    public int userStatus;
    public long lastLoginTime;
    /** the push alias the login reply gives */
    public String alias;
}
