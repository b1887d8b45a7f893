/*
 * Gson model for a bought-books response: buy_book_count holds the count, and the product list
 * sits under buy_book_info.products.
 */
package com.midero.homeschool.resourcebox.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookshelfBoughtBean {
    @SerializedName("buy_book_info")
    public Data data;
    @SerializedName("buy_book_count")
    public int buyBookCount;
    public static class Data{
        @SerializedName("products")
        public List<OnlineBookBean> products;
    }
}
