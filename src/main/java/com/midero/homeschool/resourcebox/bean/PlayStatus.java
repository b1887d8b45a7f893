/*
 * Play states as distinct single-bit flags, from 1 for PS_STOP up to 16 for PS_LOADING_COMPLETE,
 * so states can be tested or combined with bit masks.
 */
package com.midero.homeschool.resourcebox.bean;

public class PlayStatus {
    public static final int PS_STOP=0x01;
    public static final int PS_PLAYING=0x01<<1;
    public static final int PS_PAUSE=0x01<<2;
    public static final int PS_LOADING = 0x01<<3;
    public static final int PS_LOADING_COMPLETE = 0x01<<4;
}
