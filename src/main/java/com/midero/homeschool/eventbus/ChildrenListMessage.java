package com.midero.homeschool.eventbus;

/**
 * 家长关联列表数量改变消息
 * 此消息出现时，请主动到界面层重新刷新家长列表
 */
public class ChildrenListMessage {
}
