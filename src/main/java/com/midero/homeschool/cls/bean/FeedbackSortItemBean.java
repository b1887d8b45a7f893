/*
 * Pairs a sort key string with its display label, so a list of sort choices can be shown and
 * compared. create maps each of the three known keys to a label from string resources. equals and
 * hashCode depend only on the key, so an item also matches the plain key string. The item is
 * Parcelable with the same two-field order on both sides.
 */
package com.midero.homeschool.cls.bean;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.StringDef;

import com.midero.homeschool.R;

@Keep
public class FeedbackSortItemBean implements Parcelable {

    public final static String SORT_TYPE_LIKE_COUNT = "like_count";//点赞数量
    public final static String SORT_TYPE_CONFIRM_CREATED_AT = "confirm_created_at";//创建时间
    public final static String SORT_TYPE_AT_TOP = "at_top";//置顶时间

    /**
     * Lint uses this to accept only the three constants above where a parameter or field is
     * annotated with FeedbackSortType.
     */
    @StringDef({
            SORT_TYPE_LIKE_COUNT,
            SORT_TYPE_CONFIRM_CREATED_AT,
            SORT_TYPE_AT_TOP
    })
    public @interface FeedbackSortType {
    }


    public String type;
    public String typeName;

    public FeedbackSortItemBean(@FeedbackSortType String type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    /**
     * The Activity is used only to look up the label string. A type that matches none of the three
     * constants, including null, returns null.
     */
    public static final FeedbackSortItemBean create(Activity context, @FeedbackSortType String type) {
        if (SORT_TYPE_AT_TOP.equals(type)) {
            return new FeedbackSortItemBean(type, context.getString(R.string.sort_type_at_top_label_str));
        } else if (SORT_TYPE_CONFIRM_CREATED_AT.equals(type)) {
            return new FeedbackSortItemBean(type, context.getString(R.string.sort_type_create_at_label_str));
        } else if (SORT_TYPE_LIKE_COUNT.equals(type)) {
            return new FeedbackSortItemBean(type, context.getString(R.string.sort_type_like_count_label_str));
        }
        return null;
    }

    /**
     * Only type is compared, so two items with the same key and different labels are equal, and an
     * item equals its raw key string.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedbackSortItemBean) {
            return this.type.equals(((FeedbackSortItemBean) o).type);
        } else if (o instanceof String) {
            return this.type.equals(o);
        }
        return false;
    }

    /**
     * Hashes the type alone, matching equals; a null type hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.type != null ? this.type.hashCode() : 0;
    }


    /**
     * The read order in the Parcel constructor is type, then typeName, to match this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.typeName);
    }

    protected FeedbackSortItemBean(Parcel in) {
        this.type = in.readString();
        this.typeName = in.readString();
    }

    public static final Creator<FeedbackSortItemBean> CREATOR = new Creator<FeedbackSortItemBean>() {
        @Override
        public FeedbackSortItemBean createFromParcel(Parcel source) {
            return new FeedbackSortItemBean(source);
        }

        @Override
        public FeedbackSortItemBean[] newArray(int size) {
            return new FeedbackSortItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
