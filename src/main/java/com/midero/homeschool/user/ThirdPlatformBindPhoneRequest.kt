/*
 * Callable step that binds a third-party platform account to a phone number. invoke builds a JSON
 * body from the type held in the ref, the platform's union id, open id, nickname and head image,
 * plus the phone and verification code, then sends it and parses the reply. BindPhoneChecker is
 * handed to send, so a 601 result code surfaces as an RxErrorThrowable instead of a returned
 * entity.
 */
package com.midero.homeschool.user

import com.google.gson.JsonObject
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.sharesdk.PlatformUserInfo
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import xyz.talsadex.netlib.http.HttpMode
import kotlin.jvm.internal.Ref

class ThirdPlatformBindPhoneRequest(
    val type: Ref.ObjectRef<*>,
    val platUserInfo: PlatformUserInfo,
    val phone: String,
    val phoneCode: String,
    val activity: BaseActivity
) : () -> NetResultEntity {

    override fun invoke(): NetResultEntity {
        val jsonObject = JsonObject()
        // type.element is read and cast to String at call time, so it must already hold a String
        // when invoke runs.
        jsonObject.addProperty("type", type.element as String)
        jsonObject.addProperty("unionid", platUserInfo.unionId)
        jsonObject.addProperty("openid", platUserInfo.openId)
        jsonObject.addProperty("nickname", platUserInfo.nickname)
        jsonObject.addProperty("head_image", platUserInfo.headImage)
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("code", phoneCode)

        // The body carries the platform identity plus the phone and its verification code, posted
        // to the user center.
        val builder = HttpRequester.RequestBuilder(activity, AppConfig.instance.userCenterUrl()).apply {
            setPlatform("usercenter")
            setMethod(HttpMode.POST)
            setJson(jsonObject.toString())
        }

        val response = builder.send(BindPhoneChecker())
        // Codes other than 601 come back inside the parsed entity for the caller to check.
        return NetResultEntity.parse(response)
    }

}
