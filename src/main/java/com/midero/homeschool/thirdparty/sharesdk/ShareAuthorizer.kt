/*
 * Runs a ShareSDK login for QQ or WeChat and reports the result through two Kotlin callbacks.
 * authorize attaches an AuthorizeListener and calls showUser, so the SDK drives the flow and calls
 * the listener later. On completion the listener passes on the platform's exported account data
 * and the user map; a missing export, a cancel or an error sends a localized message to the error
 * callback instead.
 */
package com.midero.homeschool.thirdparty.sharesdk

import android.content.Context
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.midero.homeschool.R

/**
 * 封装ShareSDK的授权操作
 */
object ShareAuthorizer {

    fun authorize(ctx: Context, platform: Platform?, onComplete: (Platform?, String, HashMap<String, Any>?) -> Unit, onError: (String) -> Unit) {
        // A null platform returns at once, and neither callback is called.
        if (platform == null) return
        // Clearing the stored account first forces a fresh authorization instead of reusing cached
        // credentials.
        platform.removeAccount(true)
        platform.setPlatformActionListener(AuthorizeListener(onComplete, onError, ctx))
        platform.SSOSetting(false) //设置false表示使用SSO授权方式
        platform.showUser(null)
    }

    /**
     * Each read calls ShareSDK.getPlatform again rather than caching a Platform.
     */
    val qqPlatform: Platform
        get() = ShareSDK.getPlatform(QQ.NAME)

    val wechatPlatform: Platform
        get() = ShareSDK.getPlatform(Wechat.NAME)

    class AuthorizeListener(private val completeCallback: (Platform?, String, HashMap<String, Any>?) -> Unit,
                            private val errorCallback: (String) -> Unit,
                            private val context: Context) : PlatformActionListener {
        override fun onComplete(platform: Platform?, action: Int, hashMap: HashMap<String, Any>?) {
            val exportData = platform?.db?.exportData()
            if (exportData != null) {
                completeCallback(platform, exportData, hashMap)
            } else {
                errorCallback(context.getString(R.string.sdk_authorize_fail_str))
            }
            platform?.removeAccount(true)//移除授权状态和本地缓存，下次授权会重新授权
        }

        override fun onCancel(platform: Platform?, i: Int) {
            errorCallback(context.getString(R.string.sdk_authorize_cancel_str))
        }

        override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
            errorCallback(context.getString(R.string.sdk_authorize_fail_str))
        }
    }
}
