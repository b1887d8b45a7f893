package com.midero.homeschool.clazz.message.view;

/**
 * @ClassName MessageType
 * @Description 消息体类型
 */
public enum MessageType {
    /**
     * Teacher kinds come in LEFT and RIGHT variants. Parent kinds and TIPS have a single value.
     */
    HW_TEACHER_LEFT,// 老师子类的作业 左
    HW_TEACHER_RIGHT,// 老师子类的作业 右
    HW_PARENT,// 父母子类的作业
    NOTE_PARENT,// 父母 笔记
    NOTE_TEACHER_LEFT,// 老师笔记 左
    NOTE_TEACHER_RIGHT,// 老师笔记 右
    TIPS,// 提示
    PICTURE_TEACHER_LEFT,// 老师图片消息 左
    PICTURE_TEACHER_RIGHT,// 老师图片消息 右
    PICTURE_PARENT,// 父母图片消息
    NOTIFY_TEACHER_LEFT,// 老师通知
    NOTIFY_TEACHER_RIGHT,// 老师通知
    NOTIFY_PARENT// 家长通知
}// end MessageType
