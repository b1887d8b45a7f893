package com.midero.homeschool.feedbackcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * What a page hands to the feedback centre: where the feedback comes from (input type, product,
 * topic, cell) and which labels to show (show type, subject, grades).
 */
public class FAQPreBean implements Parcelable {
    public int inputType;
    public int showType;
    public String productId;
    public String productName;
    public String salesPackType;
    public String subjectType;
    public String grades;
    public String cellName;
    public String topicId;
    public String topicNumber;
    public JsonElement metadata;

    public FAQPreBean() {
    }

    /** A product named only by id is looked up before the labels are fetched. */
    public boolean needGetProductInfo() {
        return !TextUtils.isEmpty(productId) && TextUtils.isEmpty(productName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<FAQPreBean> CREATOR = new Creator<FAQPreBean>() {
        @Override
        public FAQPreBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), FAQPreBean.class);
        }

        @Override
        public FAQPreBean[] newArray(int size) {
            return new FAQPreBean[size];
        }
    };
}
