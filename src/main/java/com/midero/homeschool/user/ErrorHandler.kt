/*
 * Rx error consumer that runs the caller's error callback before hiding the loading indicator; the
 * throwable itself is not read.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.BaseActivity


/**
 * 描述: 异常处理
 */
internal class ErrorHandler(private val onError:()->Unit, private val activity:BaseActivity) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        onError()
        activity.hideLoading()
    }
}
