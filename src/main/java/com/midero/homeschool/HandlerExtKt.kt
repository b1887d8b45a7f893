/*
 * Posts and removes runnables on App's main handler; the delay defaults to zero, so handlerPost
 * queues r without waiting.
 */
package com.midero.homeschool

import android.content.Context

fun Context.handlerPost(r: Runnable, delay: Long = 0) {
    this.appCtx().mainHandler().postDelayed(r, delay)
}

fun Context.removeHandlerCallback(r: Runnable) {
    this.appCtx().mainHandler().removeCallbacks(r)
}
