/*
 * A single callback with no arguments, signalling that work is done.
 */
package com.sina.vcomic.ui.callback;

public interface SingleCallback {
    void onDone();
}
