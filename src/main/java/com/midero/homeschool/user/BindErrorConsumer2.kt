/*
 * Rx error handler for phone binding: it always reports null to the callback first, and shows a
 * one-button "无法绑定" dialog only for an RxErrorThrowable.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable

class BindErrorConsumer2(private val callback: (Any?) -> Unit, private val activity: BaseActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        callback.invoke(null)
        // Any other throwable type ends after the null callback; a null message shows as empty
        // dialog text.
        if (t is RxErrorThrowable) {
            CustomDialog2.showSingleTextDialog(
                activity,
                "无法绑定", t.message ?: "",
                activity.getString(R.string.know),
                EmptyClickListener.getInstance()
            )
        }
    }

}
