/*
 * Event carrying one flag, isOpen, that tells whether the keyboard is open.
 */
package com.midero.homeschool.eventbus;

/**
 * 通知键盘状态变化的消息
 *
 */
public class KeyboardStateChangedMessage {
    public boolean isOpen;
    public KeyboardStateChangedMessage(boolean isOpen){
        this.isOpen = isOpen;
    }
}
