package com.midero.homeschool.eventbus;

/**
 * 切换账号成功消息
 */
public class UserInfoMessage {
    //刷新首页，刷新个人，刷新发消息等界面显示数据。
}
