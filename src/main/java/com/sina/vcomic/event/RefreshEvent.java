package com.sina.vcomic.event;

/**
 * A follow change of a picture author, posted on the app bus after the server accepted it.
 */
public class RefreshEvent {

    private final int type;
    private final String authorId;
    private final boolean subscribed;

    public RefreshEvent(String authorId, boolean subscribed) {
        this.type = 0;
        this.authorId = authorId;
        this.subscribed = subscribed;
    }

    public int getType() {
        return type;
    }

    public String getAuthorId() {
        return authorId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
