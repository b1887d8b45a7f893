/*
 * Maps a play-list JSON response through Gson: a play list of catalogs, the audio currently
 * playing, and product details. The nested CatalogInfo and PlayListBean are also Parcelable, so a
 * play list can be written to a Parcel and rebuilt. Each Parcel constructor must read fields in
 * the exact order its writeToParcel writes them. The outer class itself is not Parcelable, so
 * `currentPlaying` and `product` travel only through JSON.
 */
package com.midero.homeschool.mediaplayer.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.midero.mediaplayer.model.AudioInfo

class PlayListResultBean {
    @SerializedName("play_list")
    @JvmField var playList: PlayListBean? = null

    @SerializedName("current_playing")
    var currentPlaying: AudioInfo? = null

    @SerializedName("product")
    @JvmField var product: ProductInfo? = null

    /**
     * One catalog: two title lines, an id and its audios, parcelled as three strings then a list.
     */
    class CatalogInfo : Parcelable {
        @SerializedName("title01")
        @JvmField var title1: String? = null

        @SerializedName("title02")
        @JvmField var title2: String? = null

        @SerializedName("catalogId")
        @JvmField var catalogId: String? = null

        @SerializedName("audios")
        @JvmField var audios: List<AudioInfo>? = null

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title1)
            dest.writeString(title2)
            dest.writeString(catalogId)
            // writeList records each element's type along with it, so the readArrayList call in
            // the constructor needs a class loader that can find AudioInfo.
            dest.writeList(audios)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CatalogInfo> {
            override fun createFromParcel(parcel: Parcel): CatalogInfo {
                return CatalogInfo(parcel)
            }

            override fun newArray(size: Int): Array<CatalogInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads must follow writeToParcel exactly: title1, title2, catalogId, audios (each one
         * Serializable; a null list comes back as null).
         */
        @Suppress("UNCHECKED_CAST")
        protected constructor(parcel: Parcel) {
            title1 = parcel.readString()
            title2 = parcel.readString()
            catalogId = parcel.readString()
            audios = parcel.readArrayList(AudioInfo::class.java.classLoader) as List<AudioInfo>?
        }
    }

    class PlayListBean : Parcelable {
        @SerializedName("catalogs")
        @JvmField var catalogs: List<CatalogInfo>? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeTypedList pairs with createTypedArrayList(CatalogInfo.CREATOR) in the
            // constructor; a null list is written as -1 and read back as null.
            parcel.writeTypedList(catalogs)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PlayListBean> {
            override fun createFromParcel(parcel: Parcel): PlayListBean {
                return PlayListBean(parcel)
            }

            override fun newArray(size: Int): Array<PlayListBean?> {
                return arrayOfNulls(size)
            }

            /**
             * The TypeToken keeps the generic element type for Gson; `str` must be a JSON array of
             * play-list objects.
             */
            fun arrayPlayListBeanFromData(str: String): List<PlayListBean> {
                val listType = object : TypeToken<List<PlayListBean>>() {}.type
                return Gson().fromJson(str, listType)
            }
        }

        protected constructor(parcel: Parcel) {
            catalogs = parcel.createTypedArrayList(CatalogInfo.CREATOR)
        }
    }

    companion object {
        /**
         * Same parse as PlayListBean's companion function, also reachable from the outer class.
         */
        fun arrayPlayListBeanFromData(str: String): List<PlayListBean> {
            val listType = object : TypeToken<List<PlayListBean>>() {}.type
            return Gson().fromJson(str, listType)
        }
    }
}
