/*
 * Rx result consumer that sends a NetResultEntity to the success or the failure callback according
 * to isSuccess.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.net.NetResultEntity


/**
 * 描述: 结果处理
 */
internal class ResultHandler(private val activity: BaseActivity, private val onSuccess: (NetResultEntity) -> Unit, private val onFailure: () -> Unit) : Consumer<NetResultEntity> {
    override fun accept(it: NetResultEntity) {
        // The loading indicator is hidden first, so it is cleared on both branches before either
        // callback runs.
        activity.hideLoading()
        if (it.isSuccess()) {
            onSuccess(it)
        } else {
            onFailure()
        }
    }
}
