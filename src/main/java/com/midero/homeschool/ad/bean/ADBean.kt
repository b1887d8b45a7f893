/*
 * A single advertisement record. Gson fills it from JSON keys named by @SerializedName, and it is
 * passed between components as a Parcelable. @Keep stops shrinking from renaming or removing the
 * class, which Gson's reflection relies on.
 */
package com.midero.homeschool.ad.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ADBean() : Parcelable {
    //id
    @SerializedName("_id")
    @JvmField var id: String? = null
    //广告版本号
    @SerializedName("ad_version")
    var adVersion: Int = 0
    //广告编号
    @SerializedName("index_number")
    var indexNumber: String? = null
    //广告开始时间
    @SerializedName("begin_time")
    var beginTime: Long = 0
    //广告结束时间
    @SerializedName("end_time")
    var endTime: Long = 0
    //广告优先级
    @SerializedName("level")
    var level: Int = 0
    //广告图片地址
    @SerializedName("ad_img_url")
    var adImgUrl: String? = null
    //广告链接
    @SerializedName("redirect_url")
    var redirectUrl: String? = null
    //广告展示次数
    @SerializedName("show_number")
    var showNumber: Int = 0

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later value is misread.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        adVersion = parcel.readInt()
        indexNumber = parcel.readString()
        beginTime = parcel.readLong()
        endTime = parcel.readLong()
        level = parcel.readInt()
        adImgUrl = parcel.readString()
        redirectUrl = parcel.readString()
        showNumber = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(adVersion)
        parcel.writeString(indexNumber)
        parcel.writeLong(beginTime)
        parcel.writeLong(endTime)
        parcel.writeInt(level)
        parcel.writeString(adImgUrl)
        parcel.writeString(redirectUrl)
        parcel.writeInt(showNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR provides the static CREATOR field that Parcelable lookup requires.
     * AllADBean uses it to rebuild its lists.
     */
    companion object CREATOR : Parcelable.Creator<ADBean> {
        override fun createFromParcel(parcel: Parcel): ADBean {
            return ADBean(parcel)
        }

        override fun newArray(size: Int): Array<ADBean?> {
            return arrayOfNulls(size)
        }
    }


}
