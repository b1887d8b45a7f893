/*
 * Holds a product's metadata (id, cover, title, audio count, duration, online and purchase flags,
 * version, sale-pack fields, category) filled by Gson from JSON keys that sometimes differ from
 * the property names, such as `salePackType` for `saleType`. writeToParcel and the Parcel
 * constructor move all thirteen fields in one fixed order, which both must keep whenever a field
 * is added or moved. A companion helper parses a JSON array into a list of products.
 */
package com.midero.homeschool.mediaplayer.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 标题，数量，时间，音频数
 */
class ProductInfo() : Parcelable {
    @SerializedName("product_id")
    @JvmField var productId: String? = null
    @SerializedName("cover_url")
    @JvmField var coverUrl: String? = null
    @SerializedName("title")
    @JvmField var title: String? = null
    @SerializedName("total") // 音频总数
    var total: Int = 0
    @SerializedName("duration")
    var duration: Long = 0
    @SerializedName("is_online")
    var isOnline: Boolean = false
    @SerializedName("is_purchased")
    var isPurchased: Boolean = false
    @SerializedName("version")
    var version: Int = 0

    //是否有的产品项  1主产品，2子产品
    @SerializedName("salePackType")
    var saleType: Int = 0

    @SerializedName("salePackContentType")
    var salePackContentType:Int = 0

    //父主产品的id
    @SerializedName("salePackId")
    var salePackId:String? = null

    //主产品的名称
    @SerializedName("salePackName")
    var salePackName:String? = null

    //1读本  2音频课程 成长季 3天天晨读音频
    @SerializedName("categoryType")
    var categoryType:Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(coverUrl)
        parcel.writeString(title)
        parcel.writeInt(total)
        parcel.writeLong(duration)
        // Booleans are written as one byte each, 1 for true and 0 for false, because they have no
        // direct Parcel write here.
        parcel.writeByte(if (isOnline) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isPurchased) 1.toByte() else 0.toByte())
        parcel.writeInt(version)
        parcel.writeInt(saleType)
        parcel.writeInt(salePackContentType)
        parcel.writeString(salePackId)
        parcel.writeString(salePackName)
        parcel.writeInt(categoryType)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductInfo> {
        override fun createFromParcel(parcel: Parcel): ProductInfo {
            return ProductInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * The anonymous TypeToken subclass keeps `List<ProductInfo>` for Gson; `str` must hold a
         * JSON array of product objects.
         */
        fun arrayProductInfoFromData(str: String): List<ProductInfo> {
            val listType = object : TypeToken<List<ProductInfo>>() {

            }.type
            return Gson().fromJson(str, listType)
        }
    }

    /**
     * Reads mirror writeToParcel field by field; for example, reading `duration` before `total`
     * would take an int slot as a long and shift every later field.
     */
    protected constructor(parcel: Parcel) : this() {
        productId = parcel.readString()
        coverUrl = parcel.readString()
        title = parcel.readString()
        total = parcel.readInt()
        duration = parcel.readLong()
        // Any non-zero byte reads as true, so the 1 written for a purchased product comes back as
        // true.
        isOnline = parcel.readByte() != 0.toByte()
        isPurchased = parcel.readByte() != 0.toByte()
        version = parcel.readInt()
        saleType = parcel.readInt()
        salePackContentType = parcel.readInt()
        salePackId = parcel.readString()
        salePackName = parcel.readString()
        categoryType = parcel.readInt()
    }

}
