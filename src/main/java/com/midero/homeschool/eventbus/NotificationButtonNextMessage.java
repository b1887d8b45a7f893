package com.midero.homeschool.eventbus;

/**
 *  音乐通知器按钮下一首消息
 *
 */
public class NotificationButtonNextMessage {
    //通知给PlaySongActivity 切下一首

}
