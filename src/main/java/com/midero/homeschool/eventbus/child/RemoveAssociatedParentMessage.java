package com.midero.homeschool.eventbus.child;

/**
 * 收到指令，开始Resume移除家长
 */
public class RemoveAssociatedParentMessage {
}
