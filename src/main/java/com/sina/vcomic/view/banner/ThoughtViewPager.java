/*
 * Adds nothing to ViewPager; only the constructor taking a Context is declared.
 */
package com.sina.vcomic.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of a FlyBanner.
 */
public class ThoughtViewPager extends ViewPager {

    public ThoughtViewPager(Context context) {
        super(context);
    }
}
