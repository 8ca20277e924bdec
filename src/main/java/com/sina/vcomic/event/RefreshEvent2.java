package com.sina.vcomic.event;

/**
 * Tickets voted for a comic, posted on the app bus after the server accepted the vote.
 */
public class RefreshEvent2 {

    private final int count;

    public RefreshEvent2(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
