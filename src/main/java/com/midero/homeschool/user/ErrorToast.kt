package com.midero.homeschool.user

import android.content.Context

import com.midero.homeschool.util.showToastText
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable

import e.a.i.c_2

/**
 * 描述: 异常显示
 */
internal class ErrorToast(private val context: Context) : c_2<Throwable> {
    override fun a(it: Throwable) {
        // Only RxErrorThrowable messages reach the user; other errors are just printed.
        if (it is RxErrorThrowable) {
            showToastText(context, it.message)
        } else {
            it.printStackTrace()
        }
    }
}
