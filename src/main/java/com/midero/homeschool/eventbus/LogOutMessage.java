package com.midero.homeschool.eventbus;

/**
 * 通知用户退出登录消息
 */
public class LogOutMessage {
}
