package com.midero.homeschool

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat

/** the application object */
fun Context.getApp(): App = applicationContext as App

/** Runs [r] on the main thread after [delay] ms, through the application's handler. */
fun postToHandler(ctx: Context, r: Runnable, delay: Long = 0) {
    ctx.getApp().mainHandler().postDelayed(r, delay)
}

@JvmName("postToHandlerContext")
fun Context.postToHandler(r: Runnable, delay: Long = 0) = postToHandler(this, r, delay)

fun postToMainThread(ctx: Context, r: Runnable, delay: Long = 0) = postToHandler(ctx, r, delay)

fun Context.removeFromHandler(r: Runnable) {
    getApp().mainHandler().removeCallbacks(r)
}

/** true below API 23, or when the permission is granted */
fun hasAppPermission(ctx: Context, permission: String): Boolean =
    Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

/** the view of this activity with that id, looked up on first use */
fun <T : View> Activity.bindActivityView(res: Int): Lazy<T> = lazy { findViewById<T>(res) }

@JvmName("bindViewFromViewView")
fun <T : View> View.bindViewFromView(res: Int): Lazy<T> = lazy { findViewById<T>(res) }

fun <T : View> bindViewFromView(view: View, res: Int): Lazy<T> = lazy { view.findViewById<T>(res) }

fun View.bindStringFromView(res: Int): Lazy<String> = lazy { resources.getString(res) }
