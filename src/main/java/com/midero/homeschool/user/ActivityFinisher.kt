package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity

internal class ActivityFinisher(private val activity:BaseActivity) : e.a.i.a_2 {
    /**
     * Despite the class name, this only hides loading; the activity stays open.
     */
    override fun run() {
        activity.hideLoading()
    }
}
