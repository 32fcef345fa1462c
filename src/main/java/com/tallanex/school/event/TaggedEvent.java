package com.tallanex.school.event;

/**
 * As in BaseEvent, action is discarded and nothing is stored.
 */
public class TaggedEvent {

    public TaggedEvent(int action) {
    }
}
