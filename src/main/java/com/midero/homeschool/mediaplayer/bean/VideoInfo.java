package com.midero.homeschool.mediaplayer.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A video of a micro-lesson product, as the server describes it, with the position it was left at.
 */
public class VideoInfo implements Serializable {

    public String productId;
    public int salesPackType;
    public String catalogId;
    public String videoId;
    public String videoName;
    public String videoUrl;
    public String referer;
    public boolean canPlay;
    public int lastPosition;

    /** its JSON: the play history stores it so and reads it back (VideoPlayBiz) */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
