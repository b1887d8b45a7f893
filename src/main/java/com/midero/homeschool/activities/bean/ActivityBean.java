/*
 * Gson maps the JSON keys named in @SerializedName onto these public fields: the card's id at the
 * top level, and its text and links in the nested data object.
 */
package com.midero.homeschool.activities.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An activity (campaign) card: its id and what the card shows.
 */
public class ActivityBean {
    @SerializedName("oid")
    public String oid;
    @SerializedName("data")
    public Data data;

    /**
     * Any key missing from the JSON leaves its field null.
     */
    public static class Data {
        @SerializedName("top_title")
        public String topTitle;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("submit_text")
        public String submitText;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("url")
        public String url;
    }
}
