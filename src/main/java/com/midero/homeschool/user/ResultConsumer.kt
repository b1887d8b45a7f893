/*
 * Wraps a plain Kotlin function as an Rx Consumer, passing each NetResultEntity to it unchanged.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.util.net.NetResultEntity


/**
 * 描述: 结果消费Consumer
 *
 */
class ResultConsumer(private val callback:(NetResultEntity)->Unit):Consumer<NetResultEntity> {

    override fun accept(entity: NetResultEntity) {
        callback(entity)
    }
}
