/*
 * Binds four views of a SubscriptionFactory.MyItem by id: the title, info text, avatar and
 * add-subscription icon. It throws with the field name when a required view is missing or has the
 * wrong type. unbind clears these fields and the stored target, and calling it again throws
 * IllegalStateException because the target is already null.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class SubscriptionFactory$MyItem_ViewBinding implements Unbinder {

    private SubscriptionFactory.MyItem target;

    @UiThread
    public SubscriptionFactory$MyItem_ViewBinding(SubscriptionFactory.MyItem target, View source) {
        this.target = target;

        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
        target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mTextInfo'", TextView.class);
        target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", ImageView.class);
        target.mAddSubscription = Utils.findRequiredViewAsType(source, R.id.add_subscription, "field 'mAddSubscription'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SubscriptionFactory.MyItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTitle = null;
        target.mTextInfo = null;
        target.mImgBg = null;
        target.mAddSubscription = null;

    }
}
