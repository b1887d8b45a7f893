/*
 * Parcelable holding the learning-list and content ids handed to the practice screen. It writes
 * and reads the two strings in the same order.
 */
package com.midero.homeschool.oralcalculation.model

import android.os.Parcel
import android.os.Parcelable
import com.midero.toolkit.util.ParcelUtils

class OcPracticePreInfo() :Parcelable {
    var learningListId                      = ""
    var contentId                           = ""
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(learningListId)
        parcel.writeString(contentId)
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<OcPracticePreInfo> {
        override fun createFromParcel(parcel: Parcel): OcPracticePreInfo {
            return OcPracticePreInfo(parcel)
        }
        
        override fun newArray(size: Int): Array<OcPracticePreInfo?> {
            return arrayOfNulls(size)
        }
    }
    
    /**
     * Reads must follow the write order: learningListId first, then contentId. The values go
     * through ParcelUtils.readStringOrEmpty rather than being assigned as nullable strings.
     */
    constructor(parcel: Parcel) : this() {
        learningListId = ParcelUtils.readStringOrEmpty(parcel)
        contentId = ParcelUtils.readStringOrEmpty(parcel)
    }
}
