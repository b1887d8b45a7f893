package com.midero.homeschool.resourcebox.bean;

import com.google.gson.annotations.SerializedName;

/** A product category of the data box (/app/config/categories, bookshelf groups). */
public class ProductCategory {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
