/*
 * Wraps a Kotlin callback as an RxJava Consumer, handing each NetResultEntity to it unchanged.
 */
package com.midero.homeschool.user

import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Consumer

internal class NetResultForwarder(private val callback: (NetResultEntity) -> Unit) :Consumer<NetResultEntity>{
    override fun accept(t: NetResultEntity) {
        callback(t)
    }

}
