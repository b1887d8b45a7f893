package com.midero.homeschool.eventbus;

/**
 * 通知反馈意见顶部发送消息隐藏掉
 */
public class PostSendHideMessage {
    // 此消息只通知隐藏发送按钮
}
