/*
 * Binds the four views of a SoapRankFactory.MyItem row by id and releases them on unbind.
 * findRequiredViewAsType fails if a view with that id is missing or has the wrong type, and its
 * message names the field. The binding keeps the target until unbind, which clears both that
 * reference and the item's view fields.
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

public class SoapRankFactory$MyItem_ViewBinding implements Unbinder {


    private SoapRankFactory.MyItem target;

    @UiThread
    public SoapRankFactory$MyItem_ViewBinding(SoapRankFactory.MyItem target, View source) {
        this.target = target;

        target.mUserAvaer = Utils.findRequiredViewAsType(source, R.id.useravaer, "field 'mUserAvaer'", ImageView.class);
        target.mUserRank = Utils.findRequiredViewAsType(source, R.id.userrank, "field 'mUserRank'", TextView.class);
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
        target.mUserSoapNum = Utils.findRequiredViewAsType(source, R.id.usersoapnum, "field 'mUserSoapNum'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SoapRankFactory.MyItem target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserAvaer = null;
        target.mUserRank = null;
        target.mUsername = null;
        target.mUserSoapNum = null;

    }
}
