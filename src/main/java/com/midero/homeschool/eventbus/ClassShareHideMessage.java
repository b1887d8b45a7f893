package com.midero.homeschool.eventbus;

/**
 * 通知班级圈底部发送按钮隐藏掉
 */
public class ClassShareHideMessage {
    // 此消息只通知隐藏发送按钮
}
