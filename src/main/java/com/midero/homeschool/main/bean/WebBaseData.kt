/*
 * Builds the JSON payload handed to web pages: login state, session and token, grade, a device
 * user-agent object, the serialized user and a parent-lock code. generate reads the current user
 * from UserBiz and the lock from ParentLockViewModel. Guest and no-lock cases return early with
 * defaults.
 */
package com.midero.homeschool.main.bean

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.midero.homeschool.main.webengine.H5Json
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.ParentLock
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.viewmodel.ParentLockViewModel
import com.midero.homeschool.util.DeviceInfoHelper
import com.midero.toolkit.util.JsonConverter

/**
 * The constructor is private, so instances come only from generate.
 */
@Keep
class WebBaseData private constructor() {

    /**
     * 是否是登录状态
     */
    @SerializedName("is_login")
    var isLogin: Boolean = false

    /**
     * 会话id
     */
    @SerializedName("session_id")
    var sessionId: String? = null

    @SerializedName("jwt")
    var jwt: String? = null //jw_token 认证凭证

    /**
     * 年级
     */
    @SerializedName("grade")
    var grade: Int = 0

    /**
     * user_agent信息
     */
    @SerializedName("user_agent")
    var userAgent: JsonElement? = null

    @SerializedName("user")
    var user: JsonElement? = null

    /**
     * Values are -1 when no lock is set, 0 when a set lock still needs checking, and 1 when it has
     * been checked.
     */
    @SerializedName("lock")
    var parentLock: Int = -1 //锁状态；未设置：-1:,不需要验证 已设置：0:需要验证 已验证：1

    companion object {
        @JvmStatic
        fun generate(context: Context): WebBaseData {
            val result = WebBaseData()
            result.userAgent = getH5UserAgent(context)
            val userInfo: UserInfo? = UserBiz.instance.currentUserInfo
            val grade = UserBiz.instance.getGrade(context)
            // With no user, only isLogin (false), grade and userAgent are filled; sessionId, jwt
            // and user stay null, and parentLock stays -1.
            if (null == userInfo) {
                result.isLogin = false
                result.grade = grade
                return result
            }

            result.isLogin = true
            result.sessionId = UserBiz.instance.sessionId
            result.jwt = UserBiz.instance.jwtToken
            result.grade = grade
            // The user goes into a JsonElement tree, so the page receives it as a nested object
            // rather than a string.
            val element = JsonConverter.toJsonTree2(userInfo, true)
            result.user = element

            val userLock: ParentLock? = ParentLockViewModel.Companion.verifyLockTask.currentLock()
            // A missing lock and a lock whose status is -1 both count as unset.
            if (null == userLock || -1 == userLock.lockStatus) {
                result.parentLock = -1
                return result
            }

            // Example: a set lock with userHasChecked true gives 1; with false it gives 0.
            result.parentLock = if (userLock.userHasChecked) 1 else 0
            return result
        }

        @JvmStatic
        fun getH5UserAgent(context: Context): JsonObject {
            val json = H5Json()
            json.putString("system", "android")
            json.putString("system_version", DeviceInfoHelper.systemVersion())
            json.putString("model_version", DeviceInfoHelper.modelVersion())
            json.putString("app_version", DeviceInfoHelper.appVersion(context))
            json.putString("use_flavor_name", "official")
            return json.jsonObject
        }
    }

}
