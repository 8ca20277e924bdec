/*
 * Callback for an item view, passed together with its index.
 */
package com.sina.vcomic.ui.callback;

import android.view.View;

public interface ViewCallback {
    void onViewItem(View v, int index);
}
