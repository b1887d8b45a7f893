/*
 * Shows each string it receives as a toast on the listener's activity.
 */
package com.midero.homeschool.main.ui.activity

import com.midero.homeschool.util.showToastText
import io.reactivex.functions.Consumer

class RxConsumer(private val listener: ExperimentActivityOnClickListener) : Consumer<String> {
    override fun accept(t: String?) {
        showToastText(listener.activity, t)
    }
}
