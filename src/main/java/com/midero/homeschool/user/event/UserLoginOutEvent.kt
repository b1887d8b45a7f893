package com.midero.homeschool.user.event

/**
 * 用户退出登录
 */
class UserLoginOutEvent
