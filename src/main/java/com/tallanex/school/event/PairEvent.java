/*
 * Carries two boxed Integer values, either of which may be null.
 */
package com.tallanex.school.event;

public class PairEvent {

    public Integer first;
    public Integer second;

    public PairEvent(Integer first, Integer second) {
        this.first = first;
        this.second = second;
    }
}
