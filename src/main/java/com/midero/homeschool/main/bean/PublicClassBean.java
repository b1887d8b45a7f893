package com.midero.homeschool.main.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A public class (an activity shown in the user centre): its page, cover, start time and status
 * (0 not started, 1 open, other ended), and whether the user has opened it.
 */
public class PublicClassBean {
    @SerializedName("oid")
    public String oid;
    @SerializedName("title")
    public String title;
    @SerializedName("head_pic_url")
    public String headPicUrl;
    @SerializedName("redirect_url")
    public String redirectUrl;
    @SerializedName("open_status")
    public int openStatusNumber;
    @SerializedName("open_status_txt")
    public String openStatusTxt;
    @SerializedName("begin_time")
    public long longBeginTime;
    @SerializedName("has_read")
    public boolean hasRead;

    public String getOpenStatusTxt() {
        return openStatusTxt == null ? "" : openStatusTxt;
    }

    /** The list in data (under key, or data itself when key is empty); empty when none. */
    public static List<PublicClassBean> arrayPublicClassBeanFromData(String data, String key) {
        TypeToken<ArrayList<PublicClassBean>> type = new TypeToken<ArrayList<PublicClassBean>>() {
        };
        ArrayList<PublicClassBean> list = TextUtils.isEmpty(key)
                ? GsonHelper.objectArrayFromData(data, type) : GsonHelper.objectArrayFromData(key, data, type);
        return list == null ? new ArrayList<PublicClassBean>() : list;
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }
}
