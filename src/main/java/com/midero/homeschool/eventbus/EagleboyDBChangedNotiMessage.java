package com.midero.homeschool.eventbus;

/**
 * 鹰博士消息数据变化时通知界面的消息
 */
public class EagleboyDBChangedNotiMessage {
}
