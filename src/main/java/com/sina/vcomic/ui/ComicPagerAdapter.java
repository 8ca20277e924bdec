/*
 * Hands the channel screen's tabFragments array to a view pager, one fragment per position.
 */
package com.sina.vcomic.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The comic channels' four pages: the fragments the channel screen made. */
public class ComicPagerAdapter extends FragmentPagerAdapter {
	private final ComicActivity activity;

	public ComicPagerAdapter(ComicActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the fragment the screen already made rather than a new one; position must lie
		// within tabFragments.
		return activity.tabFragments[position];
	}

	@Override
	public int getCount() {
		return activity.tabFragments.length;
	}
}
