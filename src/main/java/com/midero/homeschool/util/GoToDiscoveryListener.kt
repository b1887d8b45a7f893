/*
 * Click listener for the empty-state button that forwards the click to the optional EmptyAction.
 */
package com.midero.homeschool.util

import android.view.View
import com.midero.homeschool.user.UserBiz

internal class GoToDiscoveryListener(private val action: EmptyStateHelper.EmptyAction?) : View.OnClickListener {
    override fun onClick(v: View) {
        UserBiz.getInstance().currentUserInfo
        action?.onAction()
    }
}
