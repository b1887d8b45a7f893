package com.midero.homeschool.user.bean;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.coupon.bean.Coupon;

import java.util.ArrayList;

/**
 * The server's quote for an order: prices in cents, the best coupon it found, the product and
 * its sales packs, and the wrong-book membership offered with it.
 */
public class ProductPayInfoBean {

    public int totalPrice;
    /** what the coupon in cardBag takes off */
    public int preferentialPrice;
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
        int pay = totalPrice - (canUseCoupon() ? preferentialPrice : 0);
        return Math.max(pay, 0);
    }

    public static class Product {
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
