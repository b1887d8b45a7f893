/*
 * Response hook passed to a request's send: it parses the body and turns result code 601 into an
 * RxErrorThrowable carrying the server's error message.
 */
package com.midero.homeschool.user

import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.net.http.HttpResponse
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable

class BindPhoneChecker : HttpRequester.ResponseCallback() {

    override fun onResponse(response: HttpResponse): Boolean {
        val data = NetResultEntity.parse(response)
        if (601 == data.code) {
            throw RxErrorThrowable(data.getErrorMessage())
        }
        // Any other code returns false without throwing.
        return false
    }

}
