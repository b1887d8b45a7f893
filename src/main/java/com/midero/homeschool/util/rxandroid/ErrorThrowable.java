/*
 * Unchecked exception with the standard RuntimeException constructors, so it can be thrown without
 * a throws clause.
 */
package com.midero.homeschool.util.rxandroid;

public class ErrorThrowable extends RuntimeException {

    public ErrorThrowable() {
        super();
    }

    public ErrorThrowable(String detailMessage) {
        super(detailMessage);
    }

    public ErrorThrowable(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ErrorThrowable(Throwable throwable) {
        super(throwable);
    }

}
