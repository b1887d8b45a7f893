/*
 * Describes a pen media item for JSON through Gson keys and for passing as a Parcelable: a cover
 * and a name, plus a nested MediaBean with an id, url, type and duration. The outer bean writes
 * the nested MediaBean as a whole parcelable object. Each class's parcel constructor reads its
 * fields back in the order its own writeToParcel wrote them.
 */
package com.midero.homeschool.bluetoothpen.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PenMediaBean() : Parcelable
{
    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("media")
    var media: MediaBean? = null

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(cover)
        dest.writeString(name)
        // writeParcelable stores the class name before the fields, so the reader can rebuild the
        // MediaBean. A null media is written as a null marker and read back as null.
        dest.writeParcelable(media, flags)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    constructor(parcel: Parcel) : this()
    {
        cover = parcel.readString()
        name = parcel.readString()
        // MediaBean's class loader is passed so that the nested class named in the parcel can be
        // found when it is rebuilt.
        media = parcel.readParcelable(MediaBean::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<PenMediaBean>
    {
        override fun createFromParcel(parcel: Parcel): PenMediaBean
        {
            return PenMediaBean(parcel)
        }

        override fun newArray(size: Int): Array<PenMediaBean?>
        {
            return arrayOfNulls(size)
        }
    }

    class MediaBean() : Parcelable
    {
        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            dest.writeString(id)
            dest.writeString(url)
            dest.writeString(type)
            dest.writeLong(duration)
        }

        override fun describeContents(): Int
        {
            return 0
        }

        @SerializedName("_id")
        var id: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("duration")
        var duration: Long = 0

        companion object CREATOR : Parcelable.Creator<MediaBean>
        {
            override fun createFromParcel(parcel: Parcel): MediaBean
            {
                return MediaBean(parcel)
            }

            override fun newArray(size: Int): Array<MediaBean?>
            {
                return arrayOfNulls(size)
            }
        }

        // The order must stay id, url, type, duration to match writeToParcel, even though the
        // fields are declared after that method.
        constructor(parcel: Parcel) : this()
        {
            id = parcel.readString()
            url = parcel.readString()
            type = parcel.readString()
            duration = parcel.readLong()
        }

    }
}
