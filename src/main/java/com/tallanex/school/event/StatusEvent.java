/*
 * Carries a numeric state plus optional text. The one-argument constructor leaves content null.
 */
package com.tallanex.school.event;

public class StatusEvent {
    public Integer state;
    public String content;

    public StatusEvent(Integer state) {
        this.state = state;
    }

    public StatusEvent(Integer state, String content) {
        this.state = state;
        this.content = content;
    }
}
