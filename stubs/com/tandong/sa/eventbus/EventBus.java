// Replacement for SmartAndroid's bundled EventBus (com.tandong.sa.eventbus.EventBus), called members
// only: hands on to the default de.greenrobot.event.EventBus 2.4.0, which finds the same
// onEventMainThread(...) subscriber methods.
package com.tandong.sa.eventbus;

public class EventBus {
    private static final EventBus defaultInstance = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
