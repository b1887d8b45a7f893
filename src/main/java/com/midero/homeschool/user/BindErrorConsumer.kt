/*
 * Reports a failed bind to the user. It always hides the loading indicator first. It then shows a
 * one-button dialog, but only when the error is an RxErrorThrowable, the type BindResultChecker
 * throws; any other Throwable is dropped once the indicator is hidden.
 */
package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import io.reactivex.functions.Consumer

 internal class BindErrorConsumer(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        activity.hideLoading()
        if (e is RxErrorThrowable) {
            // A null message becomes an empty dialog body rather than failing.
            val msg = e.message ?: ""
            val know = activity.getString(R.string.know)
            CustomDialog2.showSingleTextDialog(activity, "无法绑定", msg, know, NoOpDialogClickListener)
        }
    }
}
