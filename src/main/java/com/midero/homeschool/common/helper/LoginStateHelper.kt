package com.midero.homeschool.common.helper

import android.content.Context
import com.midero.homeschool.user.event.LoginComplete
import com.midero.homeschool.util.EventBusHelper

/**
 * What the app remembers about the last login outside UserBiz.
 */
object LoginStateHelper {
    /** forgets the result of the last login, so no screen acts on it after a logout */
    fun clear(context: Context) {
        EventBusHelper.removeStickyEvent(LoginComplete::class.java)
    }
}
