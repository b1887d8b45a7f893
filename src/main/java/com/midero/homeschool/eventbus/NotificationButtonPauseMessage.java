package com.midero.homeschool.eventbus;

/**
 *  通知：音乐通知器按钮暂停消息
 */
public class NotificationButtonPauseMessage {
    //通知给PlaySongActivity 暂停播放
}
