package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.net.NetResultEntity

import e.a.i.c_2

/**
 * 描述: 结果处理
 */
internal class ResultHandler(private val activity: BaseActivity, private val onSuccess: (NetResultEntity) -> Unit, private val onFailure: () -> Unit) : c_2<NetResultEntity> {
    /**
     * Loading is hidden before either branch runs, so both callbacks see it already gone.
     */
    override fun a(it: NetResultEntity) {
        activity.hideLoading()
        if (it.isSuccess()) {
            onSuccess(it)
        } else {
            onFailure()
        }
    }
}
