/*
 * Holds bookshelf data from the server: counts, and products grouped by category. It also holds
 * locally stored read histories that do not come from the server keys.
 */
package com.midero.homeschool.resourcebox.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.homeschool.util.annotate.ObjectFieldExclude;

import java.util.List;

@Keep
public class BookshelfBean {

    @SerializedName("buy_book_count")
    public int buyBookCount;
    @SerializedName("parent_bookshelf_count")
    public int parentBookshelfCount;

    /**
     * Unlike the server fields, this has no SerializedName key. It is marked with
     * ObjectFieldExclude and holds locally cached histories.
     */
    @Expose
    @ObjectFieldExclude
    public List<BookReadHistory> localHistorys;


    @SerializedName("parent_bookshelf_info")
    public List<CategoryData> bookshelfData;

    public static class CategoryData {
        @SerializedName("category")
        public ProductCategory category;
        @SerializedName("products")
        public List<OnlineBookBean> products;


    }
}
