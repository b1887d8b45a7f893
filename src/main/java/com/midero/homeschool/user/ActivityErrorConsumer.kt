package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.showToastText
import e.a.i.c_2

class ActivityErrorConsumer(private val activity: BaseActivity) : c_2<Throwable> {

    override fun a(t1: Throwable) {
        // Any error ends the loading state, then shows the throwable's message as a toast.
        activity.hideLoading()
        showToastText(activity, t1.message)
    }

}
