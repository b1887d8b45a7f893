/*
 * Turns a view's click stream into a debounced callback and hands each emitted click, on the main
 * thread, to ClickConsumer, which calls the handler with the bound view.
 */
package com.midero.toolkit.util

import android.annotation.SuppressLint
import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object ViewClickHelper {
    val instance: ViewClickHelper get() = this


    fun bindClick(targetView: View, click: (view: View) -> Unit) {
        // Uses a fixed 2000 ms window.
        bindDebouncedClick(targetView, 2000L, click)
    }

    @SuppressLint("CheckResult")
    fun bindDebouncedClick(targetView: View, debounceMillis: Long, click: (view: View) -> Unit) {
        // debounce passes a click on only after no further click has arrived within the window, so
        // a burst of taps gives one call after the last tap; observeOn runs the handler on the
        // main thread.
        targetView.clicks().debounce(debounceMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ClickConsumer(click, targetView))
    }

    private class ClickConsumer(private val click: (view: View)->Unit, private val view: View): Consumer<Unit>{
        override fun accept(t: Unit?) {
            click(view)
        }

    }
}
