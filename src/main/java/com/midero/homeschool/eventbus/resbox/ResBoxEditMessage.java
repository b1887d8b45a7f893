/*
 * Has no constructor of its own, so isEdit starts false until a sender sets it.
 */
package com.midero.homeschool.eventbus.resbox;

/**
 * 是编辑状态还是正常模式标志
 * 长按item变成编辑状态的Message
 */

public class ResBoxEditMessage {
    public boolean isEdit=false;
}
