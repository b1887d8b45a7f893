/*
 * Turns the raw orientation angle into one of four steps and calls listener only when the step
 * differs from current, the last step reported. The lifecycle owner that this observer is added to
 * drives it: resume starts listening and pause stops it. current survives a pause, so after resume
 * a step equal to the last one reported is not sent again.
 */
package com.midero.homeschool.util.sensor

import android.content.Context
import android.view.OrientationEventListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 设备方向监听：方向落到 0/90/180/270 中新的一档时回调；随生命周期开启、关闭
 */
class OrientationHelper(context: Context, private val listener: (Int) -> Unit) : LifecycleObserver {

    private var current = -1

    private val eventListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            // Rounds to the nearest quarter turn: 44 gives 0, 45 gives 90, and 350 gives 395 / 90
            // = 4, then 4 % 4 = 0.
            val snapped = ((orientation + 45) / 90 % 4) * 90
            if (snapped != current) {
                current = snapped
                listener(snapped)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun enable() {
        if (eventListener.canDetectOrientation()) eventListener.enable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disable() {
        eventListener.disable()
    }
}
