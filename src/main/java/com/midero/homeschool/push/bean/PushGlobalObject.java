/*
 * Result codes passed to the listener after a JPush alias attempt.
 */
package com.midero.homeschool.push.bean;

public class PushGlobalObject {
    public static final int SET_ALIAS_FAIL = 40;
    public static final int SET_ALIAS_SUCCESS = 41;
}
