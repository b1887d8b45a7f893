/*
 * Sends a named analytics event for the given context.
 */
package com.midero.homeschool.system

import android.content.Context
import com.umeng.analytics.MobclickAgent

object AnalyticsHelper {
    fun trackEvent(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }
}
