/*
 * Adapts a Kotlin callback to an RxJava Consumer, passing each NetResultEntity straight through.
 */
package com.midero.homeschool.user

import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Consumer

internal class NetResultCallback(private val callback: (NetResultEntity) -> Unit) : Consumer<NetResultEntity> {
    override fun accept(netResultEntity: NetResultEntity) {
        callback(netResultEntity)
    }
}
