package com.midero.homeschool.eventbus;

/**
 * 通知跳到首页的消息
 */
public class GoHomeMessage {
    // 此消息只通知主activity跳到首页
}
