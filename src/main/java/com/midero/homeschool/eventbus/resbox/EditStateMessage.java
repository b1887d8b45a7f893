/*
 * Carries a single boolean isEdit flag, set by the constructor.
 */
package com.midero.homeschool.eventbus.resbox;

/**
 * 除去进入编辑的界面
 */

public class EditStateMessage {
    public boolean isEdit;

    public EditStateMessage(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
