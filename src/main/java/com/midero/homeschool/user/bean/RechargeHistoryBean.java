/*
 * Holds the user's recharge orders. An Order goes through a Parcel as one JSON string, written and
 * read back with Gson, so no field sequence has to be kept in step and the private payMoney
 * travels too.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 充值记录 (recharge orders of the user's account)
 */
public class RechargeHistoryBean {
    public ArrayList<Order> orders;

    public static class Order implements Parcelable {
        public String uuid;
        public String content;
        public String fromPlatform;
        public String paymentSpText;
        public long createdAt;
        public int type;
        /** 单位是分 */
        public int totalAmount;
        private int payMoney;

        /**
         * Callers get payMoney only as the text that UserCoinAccount.formatDisplayCoins makes of
         * it.
         */
        public String getPayMoney() {
            return UserCoinAccount.formatDisplayCoins(payMoney);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel source) {
                // Reads back the single string that writeToParcel wrote.
                return new Gson().fromJson(source.readString(), Order.class);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };
    }
}
