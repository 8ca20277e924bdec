/*
 * Counter callbacks: increase or decrease against a limit, and count changes tagged with a string.
 */
package com.sina.vcomic.ui.callback;

public interface CountCallback {
    void onIncrease(int limit);

    void onDecrease(int limit);

    void onCountChanged(String s, int count);

    void onCountUpdated(String s, int count);
}
