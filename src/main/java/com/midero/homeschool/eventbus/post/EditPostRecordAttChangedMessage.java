/*
 * Carries only an int type, whose ADD (1) and DEL (2) values are declared alongside it.
 */
package com.midero.homeschool.eventbus.post;

public class EditPostRecordAttChangedMessage {
    public static final int ADD = 1;
    public static final int DEL = 2;

    public int type;
    public EditPostRecordAttChangedMessage(int type) {
        this.type = type;
    }
}
