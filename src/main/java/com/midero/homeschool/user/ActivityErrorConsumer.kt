/*
 * Rx error handler that hides the activity's loading indicator, then toasts the throwable's
 * message, which may be null.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.showToastText

class ActivityErrorConsumer(private val activity: BaseActivity) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        activity.hideLoading()
        showToastText(activity, error.message)
    }

}
