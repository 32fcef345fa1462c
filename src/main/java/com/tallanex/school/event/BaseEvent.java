package com.tallanex.school.event;

/**
 * The constructor ignores event_action, so instances carry no data.
 */
public class BaseEvent {

    public BaseEvent(int event_action) {
    }
}
