/*
 * Holds one audio package record that Gson fills from JSON through the @SerializedName keys, and
 * that Android can pass between components as a Parcelable. The parcel constructor and
 * writeToParcel work as a pair: the reader takes fields in exactly the order the writer puts them
 * out. Any field that is added, removed or reordered must be changed in both places.
 */
package com.midero.homeschool.bluetoothpen.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class AudioPackageBean() : Parcelable
{
    @SerializedName(value = "_id")
    var id: String? = null

    @SerializedName(value = "textbookId")
    var textbookId: String? = null

    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "cover")
    var cover: String? = null

    @SerializedName(value = "timestamp")
    var timestamp: Long = 0

    @SerializedName(value = "size")
    var size: Long = 0

    @SerializedName(value = "md5")
    var md5: String? = null

    @SerializedName(value = "downloadUrl")
    var downloadUrl: String? = null

    @SerializedName(value = "payloadCodes")
    var payloadCodes: List<Long>? = null

    companion object CREATOR : Parcelable.Creator<AudioPackageBean>
    {
        override fun createFromParcel(parcel: Parcel): AudioPackageBean
        {
            return AudioPackageBean(parcel)
        }

        override fun newArray(size: Int): Array<AudioPackageBean?>
        {
            return arrayOfNulls(size)
        }
    }

    // Parcel stores no field names, so any mismatch with writeToParcel shifts every later value.
    constructor(parcel: Parcel) : this()
    {
        id = parcel.readString()
        textbookId = parcel.readString()
        name = parcel.readString()
        cover = parcel.readString()
        timestamp = parcel.readLong()
        size = parcel.readLong()
        md5 = parcel.readString()
        downloadUrl = parcel.readString()
        // A null list is written as a null long array, which createLongArray gives back as null,
        // so null stays null and an empty list comes back empty.
        payloadCodes = parcel.createLongArray()?.toList()
    }

    // The anonymous TypeToken subclass keeps the List element type that generics would otherwise
    // erase, so Gson builds AudioPackageBean items rather than untyped maps. Malformed JSON makes
    // Gson throw.
    fun arrayAudioPackageBeanFromData(str: String): List<AudioPackageBean>
    {
        val type = object : TypeToken<List<AudioPackageBean>>()
        {}.type
        return Gson().fromJson(str, type)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeString(id)
        parcel.writeString(textbookId)
        parcel.writeString(name)
        parcel.writeString(cover)
        parcel.writeLong(timestamp)
        parcel.writeLong(size)
        parcel.writeString(md5)
        parcel.writeString(downloadUrl)
        parcel.writeLongArray(payloadCodes?.toLongArray())
    }

    override fun describeContents(): Int
    {
        return 0
    }
}
