/*
 * On any emitted value, it runs the optional callback first and then opens MainActivity from the
 * given activity; the value itself is ignored.
 */
package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.ui.activity.MainActivity
import io.reactivex.functions.Consumer

internal class ReturnToMainConsumer(private val callback: (() -> Unit)?, private val activity: BaseActivity) : Consumer<Any> {
    override fun accept(o: Any) {
        callback?.invoke()
        MainActivity.launch(activity)
    }
}
