/*
 * Rx consumer that passes each NetResultEntity straight to the callback; a null item throws at the
 * non-null assertion.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.util.net.NetResultEntity

class NetResultConsumer(private val callback: (NetResultEntity) -> Unit) : Consumer<NetResultEntity> {

    override fun accept(t: NetResultEntity?) {
        callback.invoke(t!!)
    }

}
