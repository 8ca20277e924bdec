/*
 * Wires the four header views of a DoDownloadAdapter.HolderGroup by looking each one up in the
 * given root view, and nulls them again on unbind. The constructor fills the fields and unbind
 * empties them, so the holder's views can be released when the header goes away.
 */
package com.sina.vcomic.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class DoDownloadAdapter$HolderGroup_ViewBinding implements Unbinder {
    private DoDownloadAdapter.HolderGroup target;

    @UiThread
    public DoDownloadAdapter$HolderGroup_ViewBinding(DoDownloadAdapter.HolderGroup target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name only labels that error.
        target.textComicState = Utils.findRequiredViewAsType(source, R.id.textComicState, "field \'textComicState\'", TextView.class);
        target.textChapterNum = Utils.findRequiredViewAsType(source, R.id.textChapterNum, "field \'textChapterNum\'", TextView.class);
        target.textUptateTime = Utils.findRequiredViewAsType(source, R.id.textUptateTime, "field \'textUptateTime\'", TextView.class);
        target.viewOrder = Utils.findRequiredViewAsType(source, R.id.viewOrder, "field \'viewOrder\'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoDownloadAdapter.HolderGroup target = this.target;
        // The target is nulled on the first unbind, so a second call on the same binding fails
        // here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.textComicState = null;
            target.textChapterNum = null;
            target.textUptateTime = null;
            target.viewOrder = null;
        }
    }
}
