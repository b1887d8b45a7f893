package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity

import e.a.i.c_2

/**
 * 描述: 异常处理
 */
internal class ErrorHandler(private val onError:()->Unit, private val activity:BaseActivity) : c_2<Throwable> {
    /**
     * Here onError runs before loading is hidden, unlike ResultHandler.
     */
    override fun a(it: Throwable) {
        onError()
        activity.hideLoading()
    }
}
