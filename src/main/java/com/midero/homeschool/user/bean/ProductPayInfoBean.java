/*
 * Carries a price quote between screens. calculatePayCoins turns the total and the coupon discount
 * into the coins to charge. The Parcelable half writes and reads the fields by hand in one fixed
 * sequence, with nested parts flattened into that sequence behind presence bytes or a count. The
 * constructor taking a Parcel and writeToParcel must therefore change together: reading one value
 * out of step shifts every value after it.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.coupon.bean.Coupon;

import java.util.ArrayList;

/**
 * The server's quote for an order: prices in cents, the best coupon it found, the product and
 * its sales packs, and the wrong-book membership offered with it.
 */
public class ProductPayInfoBean implements Parcelable {

    public int totalPrice;
    /** what the coupon in cardBag takes off */
    public int preferentialPrice;
    /**
     * When null, canUseCoupon is false and preferentialPrice is left out of the pay amount.
     */
    public Coupon.CouponInfo cardBag;
    public Product product;
    public ArrayList<SalePack> salesPacks;
    public int mistakeMembershipExpDays;
    public MistakeMembershipPreferential mistakeMembershipPreferential;

    public boolean canUseCoupon() {
        return cardBag != null;
    }

    /** The coins to pay: the total less the coupon's discount, never below zero. */
    public int calculatePayCoins() {
        // Example: a total of 500 and a discount of 800 with a coupon gives -300, which is clamped
        // to 0 below; with cardBag null the discount is ignored and 500 is paid.
        int pay = totalPrice - (canUseCoupon() ? preferentialPrice : 0);
        return Math.max(pay, 0);
    }

    /**
     * Needed explicitly, because declaring the Parcel constructor would otherwise leave the class
     * with no no-argument constructor.
     */
    public ProductPayInfoBean() {
    }

    /** Read back in the order writeToParcel writes; a leading flag marks each part that is present. */
    protected ProductPayInfoBean(Parcel in) {
        totalPrice = in.readInt();
        preferentialPrice = in.readInt();
        // Parcel's own readParcelable and writeParcelable handle a null cardBag, so no presence
        // byte comes before it.
        cardBag = in.readParcelable(Coupon.CouponInfo.class.getClassLoader());
        if (in.readByte() != 0) {
            product = new Product();
            product.id = in.readString();
            if (in.readByte() != 0) {
                product.basicInfo = new BasicInfo();
                product.basicInfo.title = in.readString();
                product.basicInfo.cover = in.readString();
            }
        }
        // A count of -1 stands for a null list and 0 for an empty one, so the two stay distinct
        // after the round trip.
        int packs = in.readInt();
        if (packs >= 0) {
            salesPacks = new ArrayList<>();
            for (int i = 0; i < packs; i++) {
                SalePack pack = new SalePack();
                pack.name = in.readString();
                pack.detailName = in.readString();
                pack.totalPrice = in.readInt();
                salesPacks.add(pack);
            }
        }
        mistakeMembershipExpDays = in.readInt();
        if (in.readByte() != 0) {
            mistakeMembershipPreferential = new MistakeMembershipPreferential();
            // The boolean travels as a byte, 1 for true, matching the write below.
            mistakeMembershipPreferential.enabled = in.readByte() != 0;
            mistakeMembershipPreferential.months = in.readInt();
            mistakeMembershipPreferential.price = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalPrice);
        dest.writeInt(preferentialPrice);
        dest.writeParcelable(cardBag, flags);
        dest.writeByte((byte) (product != null ? 1 : 0));
        if (product != null) {
            dest.writeString(product.id);
            dest.writeByte((byte) (product.basicInfo != null ? 1 : 0));
            if (product.basicInfo != null) {
                dest.writeString(product.basicInfo.title);
                dest.writeString(product.basicInfo.cover);
            }
        }
        dest.writeInt(salesPacks == null ? -1 : salesPacks.size());
        if (salesPacks != null) {
            for (SalePack pack : salesPacks) {
                dest.writeString(pack.name);
                dest.writeString(pack.detailName);
                dest.writeInt(pack.totalPrice);
            }
        }
        dest.writeInt(mistakeMembershipExpDays);
        dest.writeByte((byte) (mistakeMembershipPreferential != null ? 1 : 0));
        if (mistakeMembershipPreferential != null) {
            dest.writeByte((byte) (mistakeMembershipPreferential.enabled ? 1 : 0));
            dest.writeInt(mistakeMembershipPreferential.months);
            dest.writeInt(mistakeMembershipPreferential.price);
        }
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild the object, and newArray
     * serves typed arrays.
     */
    public static final Creator<ProductPayInfoBean> CREATOR = new Creator<ProductPayInfoBean>() {
        @Override
        public ProductPayInfoBean createFromParcel(Parcel in) {
            return new ProductPayInfoBean(in);
        }

        @Override
        public ProductPayInfoBean[] newArray(int size) {
            return new ProductPayInfoBean[size];
        }
    };

    public static class Product {
        /**
         * Gson fills id from the JSON key "_id".
         */
        @SerializedName("_id")
        public String id;
        public BasicInfo basicInfo;
    }

    public static class BasicInfo {
        public String title;
        public String cover;
    }

    public static class SalePack {
        public String name;
        public String detailName;
        public int totalPrice;
    }

    public static class MistakeMembershipPreferential {
        public boolean enabled;
        public int months;
        public int price;
    }
}
