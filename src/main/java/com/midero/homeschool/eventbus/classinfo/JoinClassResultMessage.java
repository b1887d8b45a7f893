package com.midero.homeschool.eventbus.classinfo;

/**
 * 申请加班级成功通知消息
 */
public class JoinClassResultMessage {
    //通知给申请加班级成功界面finish自己。
}
