/*
 * Static pass-throughs to greenrobot's default EventBus, so every caller registers with, and posts
 * to, one shared bus.
 */
package com.midero.appcompatlib.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The J5 code's one EventBus (greenrobot 3, the default bus) behind static calls.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * EventBus allows this only inside a subscriber that is handling this event on the posting
     * thread.
     */
    public static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }
}
