/*
 * Rx pass-through step that enforces a limit of five verification-code requests per day. It loads
 * the stored count into the counter it shares with VerifyCodeSender, resetting the count when the
 * stored day differs from today. Once the count reaches five, it aborts the chain before any
 * request is sent.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Function

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.AppPreferenceStore
import com.midero.homeschool.util.showToastRes
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable


import java.util.Calendar

import kotlin.jvm.internal.Ref

/**
 * 描述: 检查一天最大请求次数(一天5次)
 *
 */
internal class VerifyRequestLimiter(private val activity: BaseActivity, private val count: Ref.IntRef) : Function<String, String> {
    override fun apply(it: String): String {
        return checkRequestLimit(it)
    }

    internal fun checkRequestLimit(it: String): String {
        //取当前时间，如果大一天，计算器重置
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // The stored day is compared only as a day-of-year number, with -1 meaning nothing has
        // been stored yet.
        val lastDay = AppPreferenceStore.getInt(activity, "KEY_VERIFY_REQUEST_DAY", -1)
        count.element = AppPreferenceStore.getInt(activity, "KEY_VERIFY_REQUEST_COUNT", 0)
        // A missing day or a different day writes today's day and zeros both the stored count and
        // the in-memory count.
        if (lastDay == -1 || dayOfYear != lastDay) {
            AppPreferenceStore.putInt(activity, "KEY_VERIFY_REQUEST_DAY", dayOfYear)
            AppPreferenceStore.putInt(activity, "KEY_VERIFY_REQUEST_COUNT", 0)
            count.element = 0
        }
        // Example: a stored count of 4 passes and allows a fifth send. After that send succeeds
        // the count is 5, so the next call shows the toast and throws RxErrorThrowable into the
        // chain's error path.
        if (count.element >= 5) {
            showToastRes(activity, R.string.verifycode_request_max)
            throw RxErrorThrowable()
        }
        return it
    }
}
