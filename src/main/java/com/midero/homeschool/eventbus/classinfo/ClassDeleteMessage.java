/*
 * Event identifying a deleted class by its class id, together with a student id.
 */
package com.midero.homeschool.eventbus.classinfo;

/**
 * 班级删除消息，从班级列表或者班级详情页面触发
 */
public class ClassDeleteMessage {
    public String classId;
    public String studentId;

    public ClassDeleteMessage(String classId, String studentId) {
        this.classId = classId;
        this.studentId = studentId;
    }

}
