/*
 * Carries one user id string, set by the constructor.
 */
package com.midero.homeschool.eventbus.user;

/**
 *@desc 修改用户基本信息成功
 */
public class UpdateUserInfoMessage {
    public String userId;

    public UpdateUserInfoMessage(String userId){
        this.userId = userId;
    }
}
