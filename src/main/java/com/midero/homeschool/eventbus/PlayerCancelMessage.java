package com.midero.homeschool.eventbus;

/**
 *  子界面返回时 播放进度条隐藏消息
 */
public class PlayerCancelMessage {
    //通知给MainActivity 取消播放器
}
