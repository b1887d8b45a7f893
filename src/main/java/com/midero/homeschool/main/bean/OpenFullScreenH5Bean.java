/*
 * Parcelable, Gson-mapped request to open a web page full screen, with a URL, request headers and
 * a screen orientation value. Headers are nested Parcelables, so the outer bean writes them as a
 * typed list and rebuilds them through the header CREATOR. Writing and reading must keep the same
 * field order, or every later field is read from the wrong bytes.
 */
package com.midero.homeschool.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenFullScreenH5Bean implements Parcelable {

    @SerializedName("url")
    public String url;

    @SerializedName("headerArray")
    public List<Header> headers;

    @SerializedName("screenOrientation")
    public int screenOrientation;

    /**
     * One request header as a key and value, written and read as two strings in that order.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is url, orientation, then headers; the Parcel constructor must read in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.screenOrientation);
        // A null list is written as a marker, and createTypedArrayList then returns null, so null
        // survives the round trip.
        dest.writeTypedList(this.headers);
    }

    public OpenFullScreenH5Bean() {
    }

    /**
     * Mirrors writeToParcel field by field; swapping readInt and readString here would shift every
     * value after it.
     */
    protected OpenFullScreenH5Bean(Parcel in) {
        this.url = in.readString();
        this.screenOrientation = in.readInt();
        this.headers = in.createTypedArrayList(Header.CREATOR);
    }

    public static final Creator<OpenFullScreenH5Bean> CREATOR = new Creator<OpenFullScreenH5Bean>() {
        @Override
        public OpenFullScreenH5Bean createFromParcel(Parcel source) {
            return new OpenFullScreenH5Bean(source);
        }

        @Override
        public OpenFullScreenH5Bean[] newArray(int size) {
            return new OpenFullScreenH5Bean[size];
        }
    };
}
