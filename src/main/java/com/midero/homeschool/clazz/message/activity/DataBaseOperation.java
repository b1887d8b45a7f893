package com.midero.homeschool.clazz.message.activity;

/**
 * 班级消息流相关的数据库操作
 *
 */
public class DataBaseOperation {
}
