/*
 * Carries only an int type, with ADD (1) and DEL (2) declared as its values; the constructor
 * accepts any int unchecked.
 */
package com.midero.homeschool.eventbus.post;

/**
 * 编辑Post的作业item数据变化
 * */

public class EditPostHwAttChangedMessage {
    public static final int ADD = 1;
    public static final int DEL = 2;

    public int type;                    //消息类型
    public EditPostHwAttChangedMessage(int type) {
        this.type = type;
    }
}
