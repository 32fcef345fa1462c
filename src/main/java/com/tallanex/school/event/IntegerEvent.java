/*
 * Carries a single boxed Integer value, which may be null.
 */
package com.tallanex.school.event;

public class IntegerEvent {
    public Integer value;

    public IntegerEvent(Integer value) {
        this.value = value;
    }
}
