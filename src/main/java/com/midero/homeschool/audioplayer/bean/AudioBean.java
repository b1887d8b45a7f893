package com.midero.homeschool.audioplayer.bean;

/**
 * One queued audio: its address and the list position it belongs to.
 */
public class AudioBean {
    public String url;
    public int position;

    public AudioBean(String url, int position) {
        this.url = url;
        this.position = position;
    }
}
