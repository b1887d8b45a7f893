package com.midero.homeschool.eventbus;

/**
 * 检查首页tab的红点是否隐藏
 */
public class RefreshMainTabRedDotMessage {
    //检查并隐藏Tab红点
}
