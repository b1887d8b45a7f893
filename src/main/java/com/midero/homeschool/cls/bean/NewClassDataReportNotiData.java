/*
 * Holds a new class data report notice that is parsed from a stored MiddClassReportMessage's JSON.
 * It keeps that raw JSON and the record's read status next to the parsed fields.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.midero.db.storer.bean.MiddClassReportMessage;
import com.midero.homeschool.util.data.GsonHelper;

@Keep
public class NewClassDataReportNotiData {

    @Expose
    public String data;
    @Expose
    public int optStatus;

    @SerializedName("clazz_id")
    public String clazzId;
    @SerializedName("cr_id")
    public String crId;
    @SerializedName("cr_cycle")
    public int crCycle;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("cr_year")
    public int crYear;
    @SerializedName("cr_month")
    public int crMonth;


    /**
     * An empty id never matches, and the comparison ignores case. A null clazzId also gives false,
     * because equalsIgnoreCase returns false for null.
     */
    public final boolean isBelongClass(String cId) {
        if (TextUtils.isEmpty(cId))
            return false;
        return cId.equalsIgnoreCase(this.clazzId);
    }

    /**
     * Only the value 1 counts as read; 0 or any other value is unread.
     */
    public final boolean hasRead() {
        return (1 == optStatus);
    }


    /**
     * Returns null for a missing record or empty data. After parsing, data is set to the raw JSON
     * and optStatus to the record's value, so both come from the record, not from the JSON.
     */
    public final static NewClassDataReportNotiData from(MiddClassReportMessage bean) {
        if ((bean == null) || TextUtils.isEmpty(bean.data))
            return null;
        NewClassDataReportNotiData data = GsonHelper.objectFromData(NewClassDataReportNotiData.class,
                bean.data);
        data.data = bean.data;
        data.optStatus = bean.optStatus;
        return data;
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }
}
