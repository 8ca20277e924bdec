/*
 * Callback for a click on a list item, passing the view, its position, the item and any extra
 * values.
 */
package com.sina.vcomic.base;

import android.view.View;

// listener
public interface ItemClickListener<T> {
    void onItemClick(View view, int position, T item, Object ... extras);
}
