/*
 * Callbacks for two distinct actions, a first and a second.
 */
package com.sina.vcomic.ui.callback;

public interface PairActionListener {
    void onFirstAction();

    void onSecondAction();
}
