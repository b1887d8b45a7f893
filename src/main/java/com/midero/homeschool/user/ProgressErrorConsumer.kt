/*
 * Rx error handler that hides the loading indicator and toasts the error message; a null throwable
 * throws at the assertion.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.showToastText

class ProgressErrorConsumer(private val activity: BaseActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        activity.hideLoading()
        showToastText(activity, t!!.message)
    }
}
