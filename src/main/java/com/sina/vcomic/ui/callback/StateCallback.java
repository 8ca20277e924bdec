/*
 * Reports a change of state as a success flag with a message.
 */
package com.sina.vcomic.ui.callback;

public interface StateCallback {
    void onStateChanged(boolean success,String msg);
}
