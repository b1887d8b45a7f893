/*
 * Carries the payment server's order-id reply, an error text and an order id, read by Gson under
 * several key spellings and Parcelable so it can be passed between Android components.
 */
package com.midero.homeschool.paycenter.payment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderResultBean implements Parcelable {
    /**
     * Filled from "error", "Error" or "err"; callers treat any non-empty value as a failed fetch.
     */
    @SerializedName(value = "error", alternate = {"Error", "err"})
    public String error;
    /**
     * Filled from "orderId", "order_id" or "id".
     */
    @SerializedName(value = "orderId", alternate = {"order_id", "id"})
    public String orderId;

    public OrderResultBean() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them, error then orderId; changing
     * one order requires changing the other.
     */
    protected OrderResultBean(Parcel in) {
        error = in.readString();
        orderId = in.readString();
    }

    public static final Creator<OrderResultBean> CREATOR = new Creator<OrderResultBean>() {
        @Override
        public OrderResultBean createFromParcel(Parcel in) {
            return new OrderResultBean(in);
        }

        @Override
        public OrderResultBean[] newArray(int size) {
            return new OrderResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeString(orderId);
    }
}
