/*
 * Holds a reading-history entry: the product it belongs to and a URL for resuming. toString gives
 * the Gson JSON form.
 */
package com.midero.homeschool.resourcebox.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.data.GsonHelper;

public class BookReadHistoryBean {
    @SerializedName("url")
    public String url ;
    @SerializedName("product")
    public OnlineBookBean product;

    /**
     * Null and empty URLs both count as no history.
     */
    public final boolean hasHistoryUrl() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }
}
