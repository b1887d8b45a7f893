/*
 * Toast and window helpers for Kotlin and Java callers. Every toast path ends in showToastText,
 * which posts the toast through the main handler of the object that getApp returns. It builds the
 * toast with that object instead of the given context.
 */
package com.midero.homeschool.util

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.midero.homeschool.getApp

/** Shows a short toast on the main thread; nothing when the context or the text is missing. */
fun showToastText(ctx: Context?, text: String?) {
    if (ctx == null || text.isNullOrEmpty()) return
    val app = ctx.getApp()
    app.mainHandler().post { Toast.makeText(app, text, Toast.LENGTH_SHORT).show() }
}

fun showToastRes(ctx: Context?, res: Int) {
    if (ctx == null) return
    // An empty string resource shows nothing.
    showToastText(ctx, ctx.getString(res))
}

/**
 * The JvmName keeps this extension, which Java sees as showToastText(Context, String), from
 * clashing with the top-level function of the same shape.
 */
@JvmName("showToastTextContext")
fun Context.showToastText(text: String?) = showToastText(this, text)

@JvmName("showToastResContext")
fun Context.showToastRes(res: Int) = showToastRes(this, res)

@JvmName("showToastTextFragment")
fun Fragment.showToastText(text: String?) = showToastText(context, text)

@JvmName("showToastResFragment")
fun Fragment.showToastRes(res: Int) = showToastRes(context, res)

fun setFullScreen(activity: Activity) {
    activity.fullScreen()
}

@JvmName("setFullScreenActivity")
fun Activity.setFullScreen() = fullScreen()

fun setTranslucentStatusBar(activity: Activity) {
    activity.translucentStatusBar()
}

@JvmName("setTranslucentStatusBarActivity")
fun Activity.setTranslucentStatusBar() = translucentStatusBar()

fun setStatusBarColor(activity: Activity, color: Int) {
    StatusBarHelper.setStatusBarColor(activity, color)
}
