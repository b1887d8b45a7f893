/*
 * Gson-mapped share payload for a product, with a title, content, link, cover image and a raw JSON
 * feedback block kept unparsed.
 */
package com.midero.homeschool.main.bean;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ShareProductBean {
    @SerializedName("product_id")
    public String productId;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;

    @SerializedName("cover_url")
    public String coverUrl;

    /**
     * Kept as a generic JsonElement so it can hold any JSON shape.
     */
    @SerializedName("feedback_data")
    public JsonElement feedbackData;

    /**
     * False for a null or empty product id.
     */
    public final boolean hasProductId(){
        return !TextUtils.isEmpty(productId);
    }

    /**
     * Serializes the feedback JSON back into text, or gives an empty string when it is absent.
     */
    public String getFeedbackDataStr(){
        return feedbackData == null ? "" : feedbackData.toString();
    }
}
