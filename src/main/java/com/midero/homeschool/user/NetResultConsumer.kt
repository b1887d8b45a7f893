package com.midero.homeschool.user

import com.midero.homeschool.util.net.NetResultEntity
import e.a.i.c_2

class NetResultConsumer(private val callback: (NetResultEntity) -> Unit) : c_2<NetResultEntity> {

    override fun a(t: NetResultEntity?) {
        // The value must be non-null; a null one throws before the callback runs.
        callback.invoke(t!!)
    }

}
