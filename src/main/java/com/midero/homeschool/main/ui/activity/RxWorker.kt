package com.midero.homeschool.main.ui.activity

/**
 * The notifying side of RxTask: it takes the activity's lock, holds it for 2 s, then wakes the
 * task waiting on it.
 */
class RxWorker(private val task: RxTask) : Runnable {
    override fun run() {
        val lock = task.listener.activity.lock
        synchronized(lock) {
            Thread.sleep(2000)
            lock.notify()
        }
    }
}
