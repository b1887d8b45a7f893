/*
 * Models a coupon list read from JSON through Gson field names, split into an effective list and
 * an expired list of CouponInfo entries. Both the outer object and each entry can pass through an
 * Android Parcel. Each class writes its fields in writeToParcel and reads them back in its Parcel
 * constructor in exactly the same order, and its CREATOR calls that constructor.
 */
package com.midero.homeschool.coupon.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.annotation.FieldAnnotation

import java.util.ArrayList

class Coupon() : Parcelable {

    @SerializedName("effective")
    @JvmField var effective: ArrayList<CouponInfo>? = null

    @SerializedName("expired")
    @JvmField var expired: ArrayList<CouponInfo>? = null

    /**
     * Both size helpers count a missing list as empty and return 0 instead of failing on null.
     */
    fun effectiveSize(): Int {
        return effective?.size ?: 0
    }

    fun expireSize() : Int {
        return expired?.size ?: 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written as a marker and read back as null by createTypedArrayList, so a
        // missing list survives the round trip.
        dest.writeTypedList(effective)
        dest.writeTypedList(expired)
    }

    override fun describeContents() = 0

    protected constructor(parcel: Parcel) : this() {
        effective = parcel.createTypedArrayList(CouponInfo.CREATOR)
        expired = parcel.createTypedArrayList(CouponInfo.CREATOR)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(source: Parcel): Coupon = Coupon(source)
            override fun newArray(size: Int): Array<Coupon?> = arrayOfNulls(size)
        }
    }

    class CouponInfo() : Parcelable {
        @SerializedName("id")
        @JvmField var id: Int = 0
        @SerializedName("card_title")
        var cardTitle: String? = null
        @SerializedName("card_type")
        var cardType: Int = 0
        @SerializedName("card_use_scope")
        var cardUseScope: String? = null
        @SerializedName("expire_date")
        var expireDate: String? = null
        @SerializedName("card_least_cost")
        var cardLeastCost: String? = null
        @SerializedName("theme")
        var theme: String? = null
        @SerializedName("deprecated")
        var deprecated: String? = null
        @SerializedName("card_value")
        @JvmField var cardValue: String? = null
        @SerializedName("unit")
        @JvmField var unit: String? = null

        /**
         * Selection state kept with the entry; unlike the other fields it is not given a JSON
         * name.
         */
        @FieldAnnotation
        @JvmField var isSelected : Boolean = false

        /**
         * Two entries are equal when their ids match, whatever their other fields hold; anything
         * else falls back to identity comparison.
         */
        override fun equals(other: Any?): Boolean {
            if (other is CouponInfo) {
                return other.id == this.id
            }
            return super.equals(other)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The read order in the Parcel constructor must mirror these writes field for field;
            // reordering either side would shift every later value.
            dest.writeInt(id)
            dest.writeString(cardTitle)
            dest.writeInt(cardType)
            dest.writeString(cardUseScope)
            dest.writeString(expireDate)
            dest.writeString(cardLeastCost)
            dest.writeString(theme)
            dest.writeString(deprecated)
            dest.writeString(cardValue)
            dest.writeString(unit)
            // The flag travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
            dest.writeByte((if (isSelected) 1 else 0).toByte())
        }

        override fun describeContents() = 0

        protected constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            cardTitle = parcel.readString()
            cardType = parcel.readInt()
            cardUseScope = parcel.readString()
            expireDate = parcel.readString()
            cardLeastCost = parcel.readString()
            theme = parcel.readString()
            deprecated = parcel.readString()
            cardValue = parcel.readString()
            unit = parcel.readString()
            isSelected = parcel.readByte() != 0.toByte()
        }

        companion object {
            const val COUPON_TYPE_1 = 1
            const val COUPON_TYPE_2 = 2
            const val COUPON_TYPE_3 = 3
            const val COUPON_TYPE_4 = 4

            @JvmField val CREATOR: Parcelable.Creator<CouponInfo> = object : Parcelable.Creator<CouponInfo> {
                override fun createFromParcel(source: Parcel): CouponInfo = CouponInfo(source)
                override fun newArray(size: Int): Array<CouponInfo?> = arrayOfNulls(size)
            }
        }
    }
}
