/*
 * Wraps the WeChat Open SDK for two tasks: sharing a webpage card and asking for login
 * authorization. All instances share one IWXAPI, which is created and registered lazily under a
 * lock. sendAuthRequest stores its callback and a random state on the instance and parks the
 * instance in pendingHelpers. handleResponse, called with the SDK's response, takes the instance
 * back out and checks the state before handing over the code. Both send paths show a toast and
 * stop when the WeChat app is not installed.
 */
package com.midero.homeschool.thirdparty

import android.content.Context
import android.graphics.Bitmap
import com.midero.homeschool.R
import com.midero.homeschool.util.showToastText
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.util.UUID

class WxHelper(private val context: Context) {
    var authCallback: ((String) -> Unit)? = null
    private var authState: String? = null
    /**
     * The conversation a share goes to; it defaults to a chat session, and callers can change it
     * before calling shareWebpage.
     */
    var scene = SendMessageToWX.Req.WXSceneSession

    private fun toPngBytes(bmp : Bitmap) : ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 does not affect the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val bs = baos.toByteArray()
        baos.close()
        return bs
    }

    private fun makeTransaction(type: String) : String {
        // Gives each request its own transaction id, for example "webpage_" followed by a random
        // UUID.
        return type + "_" + UUID.randomUUID()
    }

    private fun scaleBitmap(srcBitmap: Bitmap) : Bitmap {
        val dstWid = 150
        // Scales the image so its longer side becomes 150 px and the aspect ratio is kept; a
        // 600x300 image gets scale 0.25 and becomes 150x75.
        val scale = 1.0f*dstWid/if(srcBitmap.height > srcBitmap.width) srcBitmap.height else srcBitmap.width
        val dstBmp = Bitmap.createScaledBitmap(srcBitmap,
                (scale*srcBitmap.width).toInt(),
                (scale*srcBitmap.height).toInt(), true)
        return dstBmp
    }

    private fun sendMessage(message: WXMediaMessage, type: String, scene: Int) {
        val req = SendMessageToWX.Req()
        req.transaction = makeTransaction(type)
        req.message = message
        req.scene = scene

        val api = getOrCreateApi(context)
        if (!api.isWXAppInstalled) {
            showToastText(context, context.getString(R.string.wechat_install_tips2))
            return
        }
        // The result comes back later through handleResponse, which ignores every response that is
        // not an auth response.
        api.sendReq(req)
    }

    fun sendAuthRequest(authComplete: (String) -> Unit) {
        // 发起授权请求
        val api = getOrCreateApi(context)
        if (!api.isWXAppInstalled) {
            showToastText(context, context.getString(R.string.wechat_install_tips2))
            return
        }
        // The callback is stored only after the install check, so nothing is kept when WeChat is
        // missing.
        authCallback = authComplete
        // 发送授权请求
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // handleResponse compares this random state with the response, so a reply that does not
        // belong to this request cannot trigger the callback.
        req.state = UUID.randomUUID().toString()
        authState = req.state
        api.sendReq(req)

        // The key is fixed, so a newer auth request replaces any earlier pending helper, and only
        // the latest request can get its code.
        pendingHelpers.put("SendAuth", this)
    }


    fun shareWebpage(url: String, thumbBitmap: Bitmap?, title: String, description: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        // A recycled bitmap cannot be scaled or compressed, so in that case the message is sent
        // without a thumbnail.
        if (thumbBitmap != null && !thumbBitmap.isRecycled) {
            val scaledBitmap = scaleBitmap(thumbBitmap)
            msg.thumbData = toPngBytes(scaledBitmap)
            // createScaledBitmap can return the source itself when the size already matches, so
            // only a new copy is recycled and the caller's bitmap is left alone.
            if (scaledBitmap !== thumbBitmap) scaledBitmap.recycle()
        }
        sendMessage(msg, "webpage", scene)
    }

    companion object {
        private val apiLock = Any()
        private var api : IWXAPI? = null
        /**
         * Holds the helper waiting for an auth response, so that its callback can be reached from
         * handleResponse.
         */
        private val pendingHelpers = HashMap<String, WxHelper>()

        fun getOrCreateApi(context: Context) : IWXAPI {
            synchronized(apiLock) {
                // Only the context from the first call is used; contexts passed in later calls are
                // ignored once the api exists.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
                    api!!.registerApp("YOUR_WECHAT_APP_ID")
                }
                return api!!
            }
        }

        fun handleResponse(context: Context, resp: BaseResp) {
            // Responses other than SendAuth are ignored. Any auth response releases the pending
            // helper; only a successful one whose state matches the request's passes its code to
            // the pending callback.
            if (resp is SendAuth.Resp) {
                // 用来识别是sendAuth.
                val helper = pendingHelpers.remove("SendAuth")
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && helper != null && resp.state == helper.authState) {
                    helper.authCallback?.invoke(resp.code)
                }
            }
        }
    }
}
