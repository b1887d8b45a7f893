/*
 * Rx mapping step that performs a phone login request and returns the parsed server result. The
 * incoming string is ignored: requestLogin receives it, but the body is built only from the
 * constructor's phone, password and verify code.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Function

import android.content.Context
import com.google.gson.JsonObject
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import xyz.talsadex.netlib.http.HttpMode

class PhoneLoginFunction(
    private val phone: String,
    private val password: String,
    private val verifyCode: String,
    private val context: Context
) : Function<String, NetResultEntity> {

    override fun apply(t: String): NetResultEntity {
        return requestLogin(t)
    }

    private fun requestLogin(it: String?): NetResultEntity {
        val builder = HttpRequester.RequestBuilder(context, AppConfig.instance.loginUrl()).apply {
            setPlatform("usercenter")
            // JSON body keys are phone, password and verify_code, sent to the login URL.
            setJson(JsonObject().apply {
                this.addProperty("phone", phone)
                this.addProperty("password", password)
                this.addProperty("verify_code", verifyCode)
            }.toString())
            // The login goes out as PUT under the usercenter platform.
            setMethod(HttpMode.PUT)
        }

        val response = builder.send()
        // No result code is checked here, so error codes reach the next stage inside the returned
        // entity.
        return NetResultEntity.parse(response)
    }

}
