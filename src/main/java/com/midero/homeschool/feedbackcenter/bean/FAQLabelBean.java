/*
 * Describes one group of feedback labels under a type name. Each LabelBean carries an id, a name
 * and four Data blocks, each with two flags and a text and a url. LabelBean implements Parcelable
 * by turning itself into JSON with Gson, so it can travel in an Intent.
 */
package com.midero.homeschool.feedbackcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One category of feedback labels; each label says which inputs (text, image, contact) it asks for.
 */
public class FAQLabelBean {
    public String labelsTypeName;
    public ArrayList<LabelBean> labels;

    public static class LabelBean implements Parcelable {
        public String id;
        public String name;
        public Data inputText;
        public Data inputImage;
        public Data inputContact;
        public Data inputAnnotation;

        public static class Data {
            public boolean exists;
            public boolean require;
            public String text;
            public String url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole label, nested Data blocks included, is written as a single JSON string;
            // createFromParcel reads that one string back, so new fields are carried without
            // touching this code.
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
            @Override
            public LabelBean createFromParcel(Parcel source) {
                // Each read builds a fresh object from the JSON, not the instance that was
                // written.
                return new Gson().fromJson(source.readString(), LabelBean.class);
            }

            @Override
            public LabelBean[] newArray(int size) {
                return new LabelBean[size];
            }
        };
    }
}
