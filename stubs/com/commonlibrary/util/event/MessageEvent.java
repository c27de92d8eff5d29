/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: the
 * posting side's name for com.commonlibrary.util.eventbus.MessageEvent. Being its subclass, it is
 * delivered to @Subscribe methods that take the eventbus one.
 */
package com.commonlibrary.util.event;

public class MessageEvent extends com.commonlibrary.util.eventbus.MessageEvent {

    public MessageEvent(int code) {
        super(code);
    }
}
