package com.sina.vcomic.event;

/**
 * A screen action for the shelf pages, posted on the app bus. Types: 1 enter edit, 2 leave edit,
 * 3 page empty, 4 page has data, 7 reload favourites, 8 go to the comic tab. The position is the
 * shelf page it is for (0 favourites, 1 history, 2 downloads).
 */
public class ActionEvent {

    private int eventType;
    private int position;

    public ActionEvent setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public ActionEvent setEventType(int eventType, int position) {
        this.eventType = eventType;
        this.position = position;
        return this;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPosition() {
        return position;
    }
}
