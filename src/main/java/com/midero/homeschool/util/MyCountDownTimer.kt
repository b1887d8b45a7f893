/*
 * A CountDownTimer that reports whole seconds left to a listener and, as a lifecycle observer,
 * stays silent while its owner is paused. onTick and onFinish update secondsLeft and ticking, but
 * call the listener only while resumed. onResume replays a finish that arrived during the pause.
 */
package com.midero.homeschool.util

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

open class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long, private val listener: ((Long) -> Unit)) :
        CountDownTimer(millisInFuture, countDownInterval), LifecycleObserver {

    private var secondsLeft = -1L
    var ticking = false
    private var resumed = true

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the remainder, so 2999 ms reports 2.
        var secondsLeft = millisUntilFinished / 1000
        this.secondsLeft = secondsLeft
        ticking = true
        if (resumed) this.listener(secondsLeft)
    }

    override fun onFinish() {
        ticking = false
        secondsLeft = 0
        if (resumed) this.listener(secondsLeft)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
        // report a finish that happened while paused
        if (secondsLeft == 0L) listener(secondsLeft)
    }
}
