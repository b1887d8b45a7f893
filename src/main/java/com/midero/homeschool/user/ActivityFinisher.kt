/*
 * Rx completion action that hides the given activity's loading indicator once the chain finishes.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Action

import com.midero.homeschool.BaseActivity

internal class ActivityFinisher(private val activity:BaseActivity) : Action {
    override fun run() {
        activity.hideLoading()
    }
}
