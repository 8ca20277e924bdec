package com.sina.vcomic.event;

/**
 * A download change posted on the app bus: type 1 a comic's state changed (open tells whether
 * the toggle shows), type 2 chapters of a comic were queued.
 */
public class DownloadEvent {

    private int eventType;
    private boolean open;
    private String comicId;

    public DownloadEvent init(int eventType, boolean open) {
        this.eventType = eventType;
        this.open = open;
        return this;
    }

    public DownloadEvent setStatus(int eventType, String comicId) {
        this.eventType = eventType;
        this.comicId = comicId;
        return this;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isOpen() {
        return open;
    }
}
