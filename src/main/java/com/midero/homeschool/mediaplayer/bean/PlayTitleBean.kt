/*
 * Holds the two optional title lines of a play-list title row, filled from JSON by Gson and passed
 * between components as a Parcelable.
 */
package com.midero.homeschool.mediaplayer.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PlayTitleBean() : Parcelable {
    @SerializedName("title1")
    @JvmField var title1: String? = null

    @SerializedName("title2")
    @JvmField var title2: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title1)
        parcel.writeString(title2)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayTitleBean> {
        override fun createFromParcel(parcel: Parcel): PlayTitleBean {
            return PlayTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<PlayTitleBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads title1 then title2, the order writeToParcel writes them; swapping either side swaps
     * the titles.
     */
    protected constructor(parcel: Parcel) : this() {
        title1 = parcel.readString()
        title2 = parcel.readString()
    }
}
