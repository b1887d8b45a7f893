/*
 * Carries one string messageKey, set by the constructor, for a new local feedback.
 */
package com.midero.homeschool.eventbus.post;

public class NewLocalFeedbackMessage {
    public String messageKey;

    public NewLocalFeedbackMessage(String messageKey) {
        this.messageKey = messageKey;
    }
}
