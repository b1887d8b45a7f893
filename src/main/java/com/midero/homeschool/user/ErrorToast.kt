/*
 * Rx error consumer that reports a failure either to the user or to the log.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import android.content.Context

import com.midero.homeschool.util.showToastText
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable


/**
 * 描述: 异常显示
 */
internal class ErrorToast(private val context: Context) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Only an RxErrorThrowable has its message shown as a toast; any other throwable just
        // prints its stack trace.
        if (it is RxErrorThrowable) {
            showToastText(context, it.message)
        } else {
            it.printStackTrace()
        }
    }
}
