/*
 * Event carrying the one ClassInfo that was modified, set through the constructor.
 */
package com.midero.homeschool.eventbus.classinfo;

import com.midero.homeschool.cls.bean.ClassInfo;

/**
 * 班级信息(班级管理)修改消息
 * 一次修改一个
 */
public class ClassInfoChangedMessage{
    public ClassInfo classInfo;

    public ClassInfoChangedMessage(ClassInfo classInfo){
        this.classInfo = classInfo;
    }
}
