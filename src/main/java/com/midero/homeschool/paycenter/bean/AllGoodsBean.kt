/*
 * Gson model for goods lists. Each AllGoodsBean holds an optional list of GoodsBean entries. Both
 * classes have a companion helper that parses a JSON array string into a typed list. @Keep keeps
 * the classes and their serialized fields from being removed by code shrinking.
 */
package com.midero.homeschool.paycenter.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

@Keep
class AllGoodsBean {

    companion object {
        fun arrayAllGoodsBeanFromData(str: String): List<AllGoodsBean> {
            // An anonymous TypeToken subclass captures the full generic type List<AllGoodsBean>,
            // which a plain class literal cannot express because of type erasure.
            val type = object : TypeToken<List<AllGoodsBean>>() {}.type
            return Gson().fromJson<List<AllGoodsBean>>(str, type)
        }
    }

    @SerializedName("goods")
    @JvmField var goods: List<GoodsBean>? = null

    @Keep
    class GoodsBean {

        companion object {
            fun arrayGoodsBeanFromData(str: String): List<GoodsBean> {
                val type = object : TypeToken<List<GoodsBean>>() {}.type
                return Gson().fromJson<List<GoodsBean>>(str, type)
            }
        }

        @SerializedName("id")
        @JvmField var id: Int = 0
        @SerializedName("name")
        @JvmField var name: String? = null
        @SerializedName("notice")
        @JvmField var notice: String? = null
        /**
         * JSON keys missing from the input leave these defaults in place, so price reads 0 and the
         * strings read null.
         */
        @SerializedName("desc")
        var desc: String? = null
        @SerializedName("price")
        var price: Int = 0
    }
}
