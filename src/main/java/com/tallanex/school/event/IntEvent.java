/*
 * Carries a single primitive int value as an event payload.
 */
package com.tallanex.school.event;

public class IntEvent {
    public int value;

    public IntEvent(int value) {
        this.value = value;
    }
}
