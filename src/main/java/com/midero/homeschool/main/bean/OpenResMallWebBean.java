/*
 * Parcelable, Gson-mapped request to open a resource-mall web page, naming a page template plus a
 * URL, a values string, a refresh flag, a transparent-header flag and request headers. The
 * constants list the template names the name field may take. Headers travel as a list of key/value
 * Parcelables and can be flattened into a map for use as request headers. Parcel writing and
 * reading share one fixed field order.
 */
package com.midero.homeschool.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class OpenResMallWebBean implements Parcelable {
    /**
     * Template names for topic detail, topic list and product detail pages, each in a reference or
     * a paper variant.
     */
    public static final String H5_TOPICDETAIL_REFERENCE = "h5_topicdetail_reference";
    public static final String H5_TOPICDETAIL_PAPER = "h5_topicdetail_paper";
    public static final String H5_TOPICLIST_REFERENCE = "h5_topiclist_reference";
    public static final String H5_TOPICLIST_PAPER = "h5_topiclist_paper";
    public static final String H5_PRODUCTDETAIL_PAPER = "h5_productdetail_paper";
    public static final String H5_PRODUCTDETAIL_REFERENCE = "h5_productdetail_reference";

    @SerializedName("url")
    public String url;
    @SerializedName("values")
    public String values;
    /**模板标识h5_topiclist_paper，h5_topiclist_reference，h5_topicdetail_paper, h5_topicdetail_reference，h5_productdetail_paper, h5_productdetail_reference */
    @SerializedName("name")
    public String name;
    /**是否刷新页面*/
    @SerializedName("refresh")
    public boolean refresh;
    /**是否透明headbar*/
    @SerializedName("headBarTransparent")
    public boolean headBarTransparent;
    /**请求header*/
    @SerializedName("headerArray")
    public List<Header> headers;

    public static class Header implements Parcelable {
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        public Header() {
        }

        protected Header(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<Header> CREATOR = new Creator<Header>() {
            @Override
            public Header createFromParcel(Parcel source) {
                return new Header(source);
            }

            @Override
            public Header[] newArray(int size) {
                return new Header[size];
            }
        };
    }

    /**
     * Flattens the header list into a key-to-value map, or returns null when there is no list, so
     * callers must handle null.
     */
    public final HashMap<String, String> getHeadersMap(){
        HashMap<String, String> map = null;
        // An empty list gives an empty map rather than null.
        if(headers != null){
            map = new HashMap<>();
            for (Header h :
                    headers) {
                // Duplicate keys keep the last value: headers [a=1, a=2] give {a=2}.
                map.put(h.key, h.value);
            }
        }
        return map;
    }

    /**
     * Sets the four core fields; headBarTransparent stays false and headers stay null until
     * assigned.
     */
    public OpenResMallWebBean(String url, String values, String name, boolean refresh) {
        this.url = url;
        this.values = values;
        this.name = name;
        this.refresh = refresh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is url, values, name, refresh, headBarTransparent, headers; the Parcel constructor
     * reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.values);
        dest.writeString(this.name);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.refresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.headBarTransparent ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.headers);
    }

    /**
     * Any non-zero byte reads back as true, matching the 1/0 encoding used when writing.
     */
    protected OpenResMallWebBean(Parcel in) {
        this.url = in.readString();
        this.values = in.readString();
        this.name = in.readString();
        this.refresh = in.readByte() != 0;
        this.headBarTransparent = in.readByte() != 0;
        this.headers = in.createTypedArrayList(Header.CREATOR);
    }

    public static final Creator<OpenResMallWebBean> CREATOR = new Creator<OpenResMallWebBean>() {
        @Override
        public OpenResMallWebBean createFromParcel(Parcel source) {
            return new OpenResMallWebBean(source);
        }

        @Override
        public OpenResMallWebBean[] newArray(int size) {
            return new OpenResMallWebBean[size];
        }
    };
}
