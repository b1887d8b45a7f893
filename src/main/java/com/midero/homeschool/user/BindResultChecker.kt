/*
 * Checks a raw HTTP response as a request callback: it parses the body with NetResultEntity and
 * turns result code 601 into a thrown RxErrorThrowable that carries the server's error message.
 */
package com.midero.homeschool.user

import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.net.http.HttpResponse
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable

class BindResultChecker : HttpRequester.ResponseCallback() {
    override fun onResponse(response: HttpResponse): Boolean {
        val netResultEntity = NetResultEntity.parse(response)
        if (601 == netResultEntity.code) {
            throw RxErrorThrowable(netResultEntity.getErrorMessage())
        }
        return false
    }
}
