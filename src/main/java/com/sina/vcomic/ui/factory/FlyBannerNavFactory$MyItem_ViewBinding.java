/*
 * Binds the navigation bar, container layout and banner fields of FlyBannerNavFactory.MyItem to
 * their ids in the banner layout, and clears them in unbind. Each lookup throws if its id is
 * absent or its view has another type.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.view.ComicNavigationView;
import com.sina.vcomic.view.banner.FlyBanner;

public class FlyBannerNavFactory$MyItem_ViewBinding implements Unbinder {
  private FlyBannerNavFactory.MyItem target;

  @UiThread
  public FlyBannerNavFactory$MyItem_ViewBinding(FlyBannerNavFactory.MyItem target, View source) {
    this.target = target;

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", ComicNavigationView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.mFlyBanner = Utils.findRequiredViewAsType(source, R.id.flyBanner, "field 'mFlyBanner'", FlyBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyBannerNavFactory.MyItem target = this.target;
    if (target == null) {
      // A second unbind fails here rather than passing silently.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.navigationView = null;
    target.container = null;
    // Once mFlyBanner is null, the factory's setBannerPaused skips this item.
    target.mFlyBanner = null;
  }
}
