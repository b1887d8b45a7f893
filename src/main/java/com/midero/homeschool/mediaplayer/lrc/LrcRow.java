package com.midero.homeschool.mediaplayer.lrc;

/**
 * One timed line of an LRC lyric: its start in milliseconds and its text.
 */
public class LrcRow {
    public long currentTime;
    public String content;
}
