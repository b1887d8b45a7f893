/*
 * Gson-mapped upload token response: a time value plus separate token and domain pairs for audio
 * and image uploads, with toString giving the object's JSON form.
 */
package com.midero.homeschool.thirdparty.qiniu;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.data.GsonHelper;

public class QiniuTokenBean {
    @SerializedName("time")
    public long time;
    @SerializedName("audio")
    public TokenBean audio;
    @SerializedName("image")
    public TokenBean image;

    @Override
    public String toString() {
        return GsonHelper.toJsonString(QiniuTokenBean.this);
    }

    public static class TokenBean{
        @SerializedName("token")
        public String token;
        @SerializedName("domain")
        public String domain;
    }
}
