package com.midero.homeschool.user

import com.midero.homeschool.util.net.NetResultEntity

import e.a.i.c_2

/**
 * 描述: 结果消费Consumer
 *
 */
class ResultConsumer(private val callback:(NetResultEntity)->Unit):c_2<NetResultEntity> {

    /**
     * Forwards every result, success or failure, to the callback unchanged.
     */
    override fun a(entity: NetResultEntity) {
        callback(entity)
    }
}
