package com.midero.homeschool.eventbus;

/**
 * 显示指引弹窗的消息
 */
public class ShowGuidePopMessage {
    //通知给MainActivity显示指引箭头弹窗
}
