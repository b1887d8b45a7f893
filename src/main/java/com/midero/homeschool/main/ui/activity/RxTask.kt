/*
 * A no-argument function returning a string: it starts an RxWorker thread, then holds the
 * activity's lock, sleeps two seconds and waits on that lock, printing progress lines along the
 * way.
 */
package com.midero.homeschool.main.ui.activity

class RxTask(val listener: ExperimentActivityOnClickListener) : (() -> String) {
    override fun invoke(): String {

        println(Thread.currentThread().name + "--" + "0")

        Thread(RxWorker(this)).start()

        println(Thread.currentThread().name + "--" + "1")

        synchronized(listener.activity.lock) {
            try {
                // The sleep happens while holding the lock, so any other thread that synchronizes
                // on it stays blocked for these two seconds.
                Thread.sleep(2000)
                println("Rx sleep end")
                println("start wait----")
                // wait() releases the lock, and it returns only after another thread calls notify
                // on the same lock or this thread is interrupted.
                listener.activity.lock.wait()
                println("end wait----")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        println(Thread.currentThread().name + "--" + "2")
        return Thread.currentThread().name + " --> 执行完成"
    }
}
