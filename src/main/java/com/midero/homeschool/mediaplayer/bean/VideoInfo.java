package com.midero.homeschool.mediaplayer.bean;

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
}
