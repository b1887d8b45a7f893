package com.midero.homeschool.main.bean;

import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

import java.util.ArrayList;

/**
 * The user's bought products ("data" of the bought-products answer), filled by Gson: the list of
 * bought items and the count of favourites.
 */
public class BoughtProductInfoBean {
    public ArrayList<BoughtItemInfo> products;
    public int favoritesCount;

    /** One bought item: the product, its sales pack, whether it is new, and when it expires (ms). */
    public static class BoughtItemInfo {
        public OnlineBookBean product;
        public String salesPackType;
        public int salesPackContentType;
        public boolean isThirdpartyVideo;
        public boolean isNewIcon;
        public long expiration;

        public boolean isThirdpartyVideo() {
            return isThirdpartyVideo;
        }
    }
}
