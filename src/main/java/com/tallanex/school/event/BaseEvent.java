package com.tallanex.school.event;

/**
 * The constructor ignores action, so instances carry no data.
 */
public class BaseEvent {

    public BaseEvent(int action) {
    }
}
