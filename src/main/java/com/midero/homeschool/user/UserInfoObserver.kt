/*
 * Bridges a LiveData observer to a Kotlin callback, forwarding each change unchanged, including
 * null.
 */
package com.midero.homeschool.user

import androidx.lifecycle.Observer
import com.midero.homeschool.user.bean.UserInfo

internal class UserInfoObserver(private val callback: (UserInfo?) -> Unit) : Observer<UserInfo> {
    override fun onChanged(t: UserInfo?) {
        callback(t)
    }
}
