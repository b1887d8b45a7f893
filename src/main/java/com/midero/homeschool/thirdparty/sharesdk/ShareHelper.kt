package com.midero.homeschool.thirdparty.sharesdk

import android.content.Context
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qq.QQClientNotExistException
import cn.sharesdk.wechat.utils.WechatClientNotExistException
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.util.showToastRes
import java.util.HashMap

/**
 * Shares a ShareContent as a web page to the platform it names (WeChat friends by default, WeChat
 * moments or QQ) through ShareSDK, and reports what went wrong.
 */
object ShareHelper {

    /** the share's outcome; a listener overrides only what it needs */
    interface ShareActionListener : PlatformActionListener {
        override fun onComplete(platform: Platform, action: Int, data: HashMap<String, Any>?) {
        }

        override fun onCancel(platform: Platform, action: Int) {
        }
    }

    fun share(activity: Context, content: ShareContent, listener: ShareActionListener? = null) {
        val params = Platform.ShareParams()
        params.title = content.title
        params.text = content.text
        // QQ takes the link in titleUrl, the WeChat platforms in url.
        if (QQ.NAME == content.platform) {
            params.titleUrl = content.url
        } else {
            params.url = content.url
        }
        params.imageUrl = content.imageUrl
        params.setImageData(content.bitmap)
        params.setShareType(Platform.SHARE_WEBPAGE)
        val platform = ShareSDK.getPlatform(activity, content.platform)
        platform.setPlatformActionListener(listener)
        platform.share(params)
    }

    /** a missing WeChat or QQ client gets its own message, anything else the generic one */
    fun handleShareError(activity: BaseActivity, throwable: Throwable) {
        val textRes = when (throwable) {
            is WechatClientNotExistException -> R.string.wechat_install_tips2
            is QQClientNotExistException -> R.string.qq_not_install_tips2
            else -> R.string.share_fail_str
        }
        activity.handler.post { showToastRes(activity, textRes) }
    }
}
