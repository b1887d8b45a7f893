/*
 * Holds an account's coin balance and its list of trades. Each TradesBean formats its own amount
 * and validity period for display. It crosses Parcel boundaries as a single Gson JSON string
 * rather than field by field.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消费记录 (coin trades of the user's account)
 */
public class ConsumeHistoryBean {
    public int coins;
    public ArrayList<TradesBean> trades;

    public static class TradesBean implements Parcelable {
        public String tradeId;
        public String extTradeId;
        public String content;
        public String fromPlatform;
        public long createdAt;
        public int payMethod;
        public long validFrom;
        public long validTill;
        /**
         * Private, so reads go through getPayCoins. Gson still writes and reads the field, so it
         * survives parceling.
         */
        private int payCoins;

        /** 单位是分 */
        public String getPayCoins() {
            return UserCoinAccount.formatDisplayCoins(payCoins);
        }

        public boolean hasExtTradeId() {
            return !TextUtils.isEmpty(extTradeId);
        }

        public String getValidTimeShowStr() {
            // A missing or non-positive end time means there is no period to show. Otherwise, a
            // validFrom above 0 gives "start - end" and anything else gives the end date alone.
            // Both values are millisecond times formatted in the device's default zone.
            if (validTill <= 0) return "";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return (validFrom > 0 ? format.format(new Date(validFrom)) + " - " : "") + format.format(new Date(validTill));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order does not matter here: writeToParcel and createFromParcel only need to
            // agree on one JSON string, so adding a field needs no change to either.
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<TradesBean> CREATOR = new Creator<TradesBean>() {
            @Override
            public TradesBean createFromParcel(Parcel source) {
                return new Gson().fromJson(source.readString(), TradesBean.class);
            }

            @Override
            public TradesBean[] newArray(int size) {
                return new TradesBean[size];
            }
        };
    }
}
