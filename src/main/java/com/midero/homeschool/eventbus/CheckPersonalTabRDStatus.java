package com.midero.homeschool.eventbus;

/**
 * 通知检查“个人”TAB红点状态的消息
 */
public class CheckPersonalTabRDStatus {
    // 此消息只通知更新个人tab
}
