package com.sina.vcomic.event;

/**
 * A change of a comic's comments, posted on the app bus: 4 a comment was sent, 5 a reply was sent.
 */
public class CommentEvent {

    private int eventType;

    public CommentEvent setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public int getEventType() {
        return eventType;
    }
}
