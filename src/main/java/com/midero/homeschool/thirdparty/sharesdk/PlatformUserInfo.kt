package com.midero.homeschool.thirdparty.sharesdk

import com.google.gson.annotations.SerializedName

/**
 * The account a QQ or WeChat sign-in exports (ShareSDK's PlatformDb.exportData JSON).
 */
class PlatformUserInfo {
    @SerializedName("userID")
    var openId: String? = null

    @SerializedName("unionid")
    var unionId: String? = null

    @SerializedName("nickname")
    var nickname: String? = null

    @SerializedName("icon")
    var headImage: String? = null
}
