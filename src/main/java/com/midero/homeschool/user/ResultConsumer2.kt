/*
 * Rx consumer forwarding each result to an optional callback; with no callback the item is dropped
 * and never null-checked.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.util.net.NetResultEntity

class ResultConsumer2(private val callback: ((NetResultEntity) -> Unit)?) : Consumer<NetResultEntity> {

    override fun accept(t: NetResultEntity?) {
        callback?.invoke(t!!)
    }

}
