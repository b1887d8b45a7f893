/*
 * Holds one named price line that can move between Android components as a Parcel. It writes the
 * name and then the price, and reads them back in that order. getDisplayPrice passes the raw
 * integer price to UserCoinAccount.formatDisplayCoins for its text form.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayDetailContentItem implements Parcelable {

    public String name;
    public int price;

    public String getDisplayPrice() {
        return UserCoinAccount.formatDisplayCoins(price);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.price);
    }

    /**
     * Lets code build an empty item to fill in. The name starts as null and the price as 0.
     */
    public PayDetailContentItem() {
    }

    protected PayDetailContentItem(Parcel in) {
        this.name = in.readString();
        this.price = in.readInt();
    }

    public static final Parcelable.Creator< PayDetailContentItem> CREATOR = new Parcelable.Creator< PayDetailContentItem>() {
        @Override
        public  PayDetailContentItem createFromParcel(Parcel source) {
            return new  PayDetailContentItem(source);
        }

        @Override
        public  PayDetailContentItem[] newArray(int size) {
            return new  PayDetailContentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
