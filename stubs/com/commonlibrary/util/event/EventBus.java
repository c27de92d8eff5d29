/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: posts an
 * event on greenrobot's default EventBus, where EventBusUtil registers the subscribers.
 */
package com.commonlibrary.util.event;

public class EventBus {

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
