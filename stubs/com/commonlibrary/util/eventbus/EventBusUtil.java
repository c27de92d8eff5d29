/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves:
 * (un)registers @Subscribe methods on greenrobot's default EventBus, the bus that
 * com.commonlibrary.util.event.EventBus posts to.
 */
package com.commonlibrary.util.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
