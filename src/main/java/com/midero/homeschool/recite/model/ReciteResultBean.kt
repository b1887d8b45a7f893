/*
 * Defines an evaluation result that is filled by Gson through its SerializedName keys and carried
 * between components as a Parcelable. The Parcel constructor and writeToParcel must use the same
 * order: result, resultUrl, usedTime, historyId, recordId. toString returns the object as JSON.
 */
package com.midero.homeschool.recite.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.toJson

/**
 * 评测结果
 */
open class ReciteResultBean() : Parcelable {
    @SerializedName("result")
    var result: String? = null

    @SerializedName("resultUrl")
    var resultUrl: String? = null

    @SerializedName("usedTime")
    var usedTime: Long = 0L

    @SerializedName("historyId")
    var historyId: String? = null

    @SerializedName("recordId")
    var recordId: String? = null

    /**
     * Logging or string templates therefore show the object's JSON form rather than a class name
     * and hash.
     */
    override fun toString(): String {
        return this.toJson()
    }

    /**
     * The read order must match writeToParcel exactly. A shift of one field would read a string
     * where the long usedTime belongs.
     */
    constructor(parcel: Parcel) : this() {
        result = parcel.readString()
        resultUrl = parcel.readString()
        usedTime = parcel.readLong()
        historyId = parcel.readString()
        recordId = parcel.readString()
    }

    /**
     * When parcel is null, nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(result)
        parcel?.writeString(resultUrl)
        parcel?.writeLong(usedTime)
        parcel?.writeString(historyId)
        parcel?.writeString(recordId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android needs to
     * rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReciteResultBean> {
        override fun createFromParcel(parcel: Parcel): ReciteResultBean {
            return ReciteResultBean(parcel)
        }

        override fun newArray(size: Int): Array<ReciteResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
