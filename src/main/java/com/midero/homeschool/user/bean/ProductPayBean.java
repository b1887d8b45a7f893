package com.midero.homeschool.user.bean;

import java.util.ArrayList;

/**
 * The order sent to prepay and pay: product, sales packs with their directories, the coupon and
 * the coins to pay.
 */
public class ProductPayBean {

    public String productId;
    public String cardbagId;
    public int payCoins;
    public boolean buyMistakeMembership;
    public ArrayList<SalePack> salesPacks;

    public static class SalePack {
        public int salesPackType;
        public ArrayList<String> catalogIds;
    }
}
