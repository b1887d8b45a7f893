package com.midero.homeschool.user

import com.midero.homeschool.util.net.NetResultEntity
import e.a.i.c_2

class ResultConsumer2(private val callback: ((NetResultEntity) -> Unit)?) : c_2<NetResultEntity> {

    override fun a(t: NetResultEntity?) {
        // With no callback the result is dropped; a null result with a callback set throws.
        callback?.invoke(t!!)
    }

}
