/*
 * Handles messages WeChat sends to the app: a request to get a message relaunches the app's own
 * launcher entry, while a request to show one may toast extension info.
 */
package com.midero.homeschool.wxapi

import android.widget.Toast
import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity

class WXEntryActivity :WechatHandlerActivity() {
    override fun onGetMessageFromWXReq(msg:WXMediaMessage?){
        if (msg != null) {
            // Builds the intent for this app's own launcher activity, which sends the user back
            // into the app.
            val iLaunchMyself = packageManager?.getLaunchIntentForPackage(packageName)
            startActivity(iLaunchMyself)
        }
    }

    /**
     * 处理微信发出的向第三方应用请求app message
     *
     *
     * 若消息中带有 WXAppExtendObject，则以 Toast 显示其 extInfo
     */
    override fun onShowMessageFromWXReq(msg:WXMediaMessage?){
        if(msg!=null){
            val waObj = msg.mediaObject
            if (waObj!=null&&waObj is WXAppExtendObject) {
                Toast.makeText(this, waObj.extInfo, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
