package com.sina.vcomic.event;

/**
 * An account change posted on the app bus: 10001 logged in, 10002 logged out. The tag names the
 * screen that posted it.
 */
public class EventMessage {

    private final int eventType;
    private final String tag;

    public EventMessage(int eventType, String tag) {
        this.eventType = eventType;
        this.tag = tag;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isSameTag(String tag) {
        return this.tag != null && this.tag.equals(tag);
    }
}
