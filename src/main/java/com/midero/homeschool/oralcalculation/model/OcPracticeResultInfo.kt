/*
 * Gson and Parcelable model of a checked practice: its name, the used time, and equations marked
 * right or wrong. Each equation holds items with the user's answers. Every level writes its fields
 * to a Parcel and reads them back in the same order, and nested lists go through the child type's
 * CREATOR.
 */
package com.midero.homeschool.oralcalculation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OcPracticeResultInfo() :Parcelable {
    
    @SerializedName("equations")
    var equations: MutableList<Equation>?   = mutableListOf()
    @SerializedName("usedTime")
    var usedTime                            = 0
    @SerializedName("name")
    var name: String?                       = null
    
    /**
     * Parcel layout: the typed item list, then isRight as one byte.
     */
    class Equation() : Parcelable {
        @SerializedName("items")
        var items: MutableList<DataBean>?   = mutableListOf()
        @SerializedName("isRight")
        var isRight                         = false
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Equation> = object : Parcelable.Creator<Equation> {
                override fun createFromParcel(parcel: Parcel): Equation {
                    return Equation(parcel)
                }
                
                override fun newArray(size: Int): Array<Equation?> {
                    return arrayOfNulls(size)
                }
            }
        }
        
        /**
         * createTypedArrayList returns null for a list written as null, so items can be null after
         * unparceling even though it defaults to an empty list.
         */
        constructor(parcel: Parcel) : this() {
            items = parcel.createTypedArrayList(DataBean.CREATOR)
            // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
            isRight = parcel.readByte() != 0.toByte()
        }
        
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(items)
            parcel.writeByte(if (isRight) 1 else 0)
        }
        
        override fun describeContents(): Int {
            return 0
        }
    }
    
    /**
     * Parcel layout: type, value, isBlank as a byte, userAnswer. The constructor and writeToParcel
     * must keep this order.
     */
    class DataBean():Parcelable {
        @SerializedName("type")
        var type: String?                   = null
        @SerializedName("value")
        var value: String?                  = null
        @SerializedName("isBlank")
        var isBlank                         = false
        @SerializedName("userAnswer")
        var userAnswer: String?              = null
    
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DataBean> = object : Parcelable.Creator<DataBean> {
                override fun createFromParcel(parcel: Parcel): DataBean {
                    return DataBean(parcel)
                }
            
                override fun newArray(size: Int): Array<DataBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    
        constructor(parcel: Parcel) : this() {
            type = parcel.readString()
            value = parcel.readString()
            isBlank = parcel.readByte() != 0.toByte()
            userAnswer = parcel.readString()
        }
    
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type)
            parcel.writeString(value)
            parcel.writeByte(if (isBlank) 1 else 0)
            parcel.writeString(userAnswer)
        }
    
        override fun describeContents(): Int {
            return 0
        }
    }
    
    /**
     * As a companion named CREATOR, it becomes the static field that Parcelable lookup expects for
     * the outer class.
     */
    companion object CREATOR : Parcelable.Creator<OcPracticeResultInfo> {

        override fun createFromParcel(parcel: Parcel): OcPracticeResultInfo {
            return OcPracticeResultInfo(parcel)
        }

        override fun newArray(size: Int): Array<OcPracticeResultInfo?> {
            return arrayOfNulls(size)
        }
    }
    
    /**
     * Reads equations, usedTime and name in the order writeToParcel writes them. A null equations
     * list written earlier reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        equations = parcel.createTypedArrayList(Equation.CREATOR)
        usedTime = parcel.readInt()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(equations)
        parcel.writeInt(usedTime)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }


}
