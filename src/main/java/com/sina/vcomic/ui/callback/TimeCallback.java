/*
 * Callbacks that deliver a start time and an end time as longs.
 */
package com.sina.vcomic.ui.callback;

public interface TimeCallback {
    void onStartTime(long startTime);

    void onEndTime(long endTime);
}
