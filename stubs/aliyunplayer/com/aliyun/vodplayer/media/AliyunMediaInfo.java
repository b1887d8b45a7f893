/*
 * Stand-in for the Aliyun VOD player SDK 3.x (vendor aar, not served): what the player knows of
 * the prepared media.
 */
package com.aliyun.vodplayer.media;

public class AliyunMediaInfo {

    private final String videoId;
    private final String title;
    private final int duration;

    AliyunMediaInfo(String videoId, String title, int duration) {
        this.videoId = videoId;
        this.title = title;
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }
}
