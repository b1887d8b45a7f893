/*
 * Holds both ad lists from a response, the start-screen ads and the home-page pop-up ads, and
 * parcels them as typed lists of ADBean.
 */
package com.midero.homeschool.ad.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AllADBean private constructor() : Parcelable {


    //开屏启动广告
    @SerializedName("start_windows")
    @JvmField var startWindows: List<ADBean>? = null
    //首页弹窗广告
    @SerializedName("pop_windows")
    @JvmField var popWindows: List<ADBean>? = null

    /**
     * Lists are read in the order they are written. A null list written by writeTypedList comes
     * back as null.
     */
    constructor(parcel: Parcel) : this() {
        startWindows = parcel.createTypedArrayList(ADBean.CREATOR)
        popWindows = parcel.createTypedArrayList(ADBean.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // startWindows must stay before popWindows here, matching the constructor.
        parcel.writeTypedList(startWindows)
        parcel.writeTypedList(popWindows)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AllADBean> {
        override fun createFromParcel(parcel: Parcel): AllADBean {
            return AllADBean(parcel)
        }

        override fun newArray(size: Int): Array<AllADBean?> {
            return arrayOfNulls(size)
        }
    }
}
