package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.showToastText
import e.a.i.c_2

class ProgressErrorConsumer(private val activity: BaseActivity) : c_2<Throwable> {

    override fun a(t: Throwable?) {
        activity.hideLoading()
        // Loading is hidden before the toast; a null throwable throws.
        showToastText(activity, t!!.message)
    }
}
