package com.midero.homeschool.mediaplayer.view;

/**
 * The player's screen mode: inside the page, or full screen.
 */
public enum AliyunScreenMode {
    Small, Full
}
