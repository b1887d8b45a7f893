/*
 * Stateless signal class with only an empty no-argument constructor.
 */
package com.midero.homeschool.eventbus.resbox;

/**
 * 更新作业盒子
 */

public class ResBoxUpdateMessage {
    public ResBoxUpdateMessage() {
    }
}
