/*
 * Holds a collected book: the product and the time it was collected, both filled by Gson from the
 * product and joinTime keys.
 */
package com.midero.homeschool.resourcebox.bean;

import com.google.gson.annotations.SerializedName;

public class CollectionBookBean {
    @SerializedName("product")
    public OnlineBookBean bookBean ; // 收藏的本的信息
    @SerializedName("joinTime")
    public long joinTime ;
}
