/*
 * Lazily creates a single wrapper around EventBus's default bus and forwards registration and
 * posting to it, so callers share one bus.
 */
package com.tallanex.school.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    private EventBus eventBus;

    private static EventBusHelper instance = null;

    private EventBusHelper() {
        eventBus = EventBus.getDefault();
    }

    public static EventBusHelper getInstance() {
        if (instance == null) {
            instance = new EventBusHelper();
        }
        return instance;
    }

    public boolean isRegistered(Object object) {
        return eventBus.isRegistered(object);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void register(Object object) {
        // Already-registered objects are skipped, so calling register again for the same
        // subscriber does nothing.
        if (!isRegistered(object)) {
            eventBus.register(object);
        }
    }

    public void unregister(Object object) {
        eventBus.unregister(object);
    }

}
