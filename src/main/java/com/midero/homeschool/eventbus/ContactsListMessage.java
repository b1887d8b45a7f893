package com.midero.homeschool.eventbus;

/**
 * 联系人列表发生变化消息
 *此消息出现时，请主动通知到界面层重新刷新联系人列表*/
public class ContactsListMessage {
}
