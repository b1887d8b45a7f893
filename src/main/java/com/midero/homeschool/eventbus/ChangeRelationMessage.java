/*
 * Event carrying an identity name and a user id, both set from the constructor's arguments.
 */
package com.midero.homeschool.eventbus;

/**
 * 关联信息改变消息（关联列表变化了）刷新切换关联信息按钮
 */
public class ChangeRelationMessage {
    public String identity_name;
    public String user_id;
    public ChangeRelationMessage(String name,String id){
        identity_name = name;
        user_id = id;
    }
}
