/*
 * A single callback with no arguments, fired for a click.
 */
package com.sina.vcomic.ui.callback;

public interface ClickCallback {
    void onClick();
}
