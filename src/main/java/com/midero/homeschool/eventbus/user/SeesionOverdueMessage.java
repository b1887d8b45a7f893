package com.midero.homeschool.eventbus.user;

/**
 *@desc 用户登录后 session过期
 */
public class SeesionOverdueMessage {
}
