/*
 * Stateless completion signal with only an empty no-argument constructor.
 */
package com.midero.homeschool.eventbus.resbox;

/**
 * 客观题访问完成
 */

public class OnlinePracticeCompleteMessage {
    public OnlinePracticeCompleteMessage() {
    }
}
