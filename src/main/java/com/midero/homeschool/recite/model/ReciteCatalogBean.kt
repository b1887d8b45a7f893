/*
 * Defines a textbook catalog entry that is passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order: id, title,
 * author, preview, star, isPoetry, completed. The two booleans travel as one byte each, 1 for true
 * and 0 for false.
 */
package com.midero.homeschool.recite.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 课本目录条目Bean
 */


class ReciteCatalogBean() : Parcelable {
    var id: Int = 0
    var title: String? = null
    var author: String? = null
    var preview: String? = null

    /**
     * 学习星级
     */
    var star: Float = 0f

    /**
     * 是否是诗歌
     */
    var isPoetry: Boolean = false

    /**
     * 是否学习完成，true为学习完成，false为未完成
     */
    var completed: Boolean = false

    /**
     * Reads fields in the exact order writeToParcel writes them. A new field must go at the same
     * position in both places.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()
        author = parcel.readString()
        preview = parcel.readString()
        star = parcel.readFloat()
        // Any nonzero byte reads as true.
        isPoetry = parcel.readByte() != 0.toByte()
        completed = parcel.readByte() != 0.toByte()
    }

    /**
     * When parcel is null, nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(id)
        parcel?.writeString(title)
        parcel?.writeString(author)
        parcel?.writeString(preview)
        parcel?.writeFloat(star)
        parcel?.writeByte(if (isPoetry) 1 else 0)
        parcel?.writeByte(if (completed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild it.
     */
    companion object CREATOR : Parcelable.Creator<ReciteCatalogBean> {
        override fun createFromParcel(parcel: Parcel): ReciteCatalogBean {
            return ReciteCatalogBean(parcel)
        }

        override fun newArray(size: Int): Array<ReciteCatalogBean?> {
            return arrayOfNulls(size)
        }
    }
}
