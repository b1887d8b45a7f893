package com.midero.homeschool.util

import org.greenrobot.eventbus.EventBus

/** The app's EventBus (greenrobot 3, default bus) in one place. */
object EventBusHelper {
    private val bus: EventBus get() = EventBus.getDefault()

    @JvmStatic
    fun post(event: Any) = bus.post(event)

    @JvmStatic
    fun postSticky(event: Any) = bus.postSticky(event)

    @JvmStatic
    fun register(subscriber: Any) = bus.register(subscriber)

    @JvmStatic
    fun unregister(subscriber: Any) = bus.unregister(subscriber)

    @JvmStatic
    fun isRegistered(subscriber: Any): Boolean = bus.isRegistered(subscriber)

    /** the sticky event of that type, or null */
    @JvmStatic
    fun <T> hasStickyEvent(type: Class<T>): T? = bus.getStickyEvent(type)

    @JvmStatic
    fun <T> removeStickyEvent(type: Class<T>): T? = bus.removeStickyEvent(type)

    /** Takes the sticky event of that type off the bus, if there is one, and hands it to [block]. */
    @JvmStatic
    fun <T> withStickyEvent(type: Class<T>, block: (T) -> Unit) {
        val event = bus.removeStickyEvent(type)
        if (event != null) {
            block(event)
        }
    }
}
