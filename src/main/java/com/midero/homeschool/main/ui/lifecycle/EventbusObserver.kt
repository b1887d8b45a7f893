/*
 * Holds events while the lifecycle owner is paused and reposts them through EventBusHelper once it
 * resumes. dispatchOrQueue runs the callback at once when resumed and otherwise pushes the event
 * onto a stack. onResume drains that stack, and the lookup and removal methods share it under
 * pendingLock.
 */
package com.midero.homeschool.main.ui.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.midero.homeschool.util.EventBusHelper

import java.util.Stack

class EventbusObserver : LifecycleObserver {

    @Volatile
    private var resumed = false

    private val pendingEvents = Stack<Any>()

    private val pendingLock = Any()


    fun dispatchOrQueue(e: Any, run: (Any) -> Unit) {
        if (resumed) {
            run(e)
        } else {
            pendingEvents.push(e)
        }
    }

    fun findPendingOfSameType(e: Any): Any? {
        synchronized(pendingLock) {
            for (event in pendingEvents) {
                if (event.javaClass == e.javaClass) {
                    return event
                }
            }
            return null
        }
    }

    fun removePendingEvent(e: Any) {
        synchronized(pendingLock) {
            pendingEvents.remove(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
        drainPendingEvents()
    }

    private fun drainPendingEvents() {
        // The loop stops if a pause arrives mid-drain, leaving the rest queued; popping posts
        // newest first, so A then B queued post as B, A.
        while (pendingEvents.isNotEmpty() && resumed) {
            val e = pendingEvents.pop()
            EventBusHelper.post(e)
        }
    }


}
