/*
 * Maps a user profile that Gson reads from JSON, with some fields accepting several key spellings.
 */
package com.midero.homeschool.user.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.JsonConverter

@Keep
class UserInfo {
    @SerializedName("pwd_status")
    var pwdStatus = false

    /**
     * Gson also accepts "numId"; if both keys appear in one object, whichever is read last sets
     * the field.
     */
    @SerializedName(value = "num_id", alternate = arrayOf("numId"))
    var numId: String? = null

    /**
     * Any of "fullname", "name" or "fullName" fills this field, with the same last-read-wins rule.
     */
    @SerializedName(value = "fullname", alternate = arrayOf("name", "fullName"))
    var name: String? = null

    @SerializedName("id")
    var userId: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("grade")
    var grade = 0

    @SerializedName("qq_unionid")
    var qqUnionid: String? = null

    @SerializedName("wx_unionid")
    var wxUnionid: String? = null

    @SerializedName("portrait")
    var portrait: String? = null

    @SerializedName("data")
    var data: Data? = null

    override fun toString(): String {
        // Returns JsonConverter.toJsonString of the whole object, every field included, instead of
        // a short summary.
        return JsonConverter.toJsonString(this)
    }

    @Keep
    class Data {
        /**
         * Nested object read from the "data" key.
         */
        @SerializedName("mac")
        var mac: String? = null

        @SerializedName("mac_name")
        var macName: String? = null
    }

    companion object {
        const val ROLE_TYPE_PARENT = 25
    }
}
