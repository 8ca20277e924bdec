/*
 * Attaches the header row's single TextView to its layout and detaches it again. unbind throws if
 * called twice, because the cleared item reference marks the binding as already released.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ComicCommentsHeaderFactory$MyItem_ViewBinding implements Unbinder {

    private ComicCommentsHeaderFactory.MyItem item;

    @UiThread
    public ComicCommentsHeaderFactory$MyItem_ViewBinding(ComicCommentsHeaderFactory.MyItem item, View view) {
        this.item = item;
        // A missing textDescription id, or a view there that is not a TextView, fails here when
        // the row is created.
        item.textDescription = Utils.findRequiredViewAsType(view, R.id.textDescription, "field 'textDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComicCommentsHeaderFactory.MyItem item = this.item;
        if (item == null) throw new IllegalStateException("Bindings already cleared.");
        this.item = null;

        item.textDescription = null;
    }
}
