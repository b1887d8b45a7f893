/*
 * Pairs a cover's drawable resource id with its index and passes both between screens as a
 * Parcelable, writing and reading the two ints in the same order.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class cover: its drawable and its index (the class's default_portrait_no).
 */
public class Cover implements Parcelable {
    /**
     * Both ints default to 0 when a Cover is built with the no-argument constructor.
     */
    private int img_id;
    private int index;

    public Cover() {
    }

    /**
     * Must read img_id first and then index, to match writeToParcel.
     */
    protected Cover(Parcel in) {
        img_id = in.readInt();
        index = in.readInt();
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(img_id);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Cover> CREATOR = new Creator<Cover>() {
        @Override
        public Cover createFromParcel(Parcel in) {
            return new Cover(in);
        }

        @Override
        public Cover[] newArray(int size) {
            return new Cover[size];
        }
    };
}
