package com.tallanex.school.event;

/**
 * As in BaseEvent, event_action is discarded and nothing is stored.
 */
public class TaggedEvent {

    public TaggedEvent(int event_action) {
    }
}
