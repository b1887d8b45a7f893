package com.midero.homeschool.eventbus.classinfo;

/**
 * 班级列表发生变化的消息，比如重新获取班级列表成功返回，进入应用第一次获取到班列表数据<br>
 */
public class ClassListChangeMessage{
}
