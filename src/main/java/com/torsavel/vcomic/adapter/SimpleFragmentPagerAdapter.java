/*
 * Feeds a view pager from two lists the caller supplies and uses them in parallel: page n shows
 * the n-th fragment under the n-th title.
 */
package com.torsavel.vcomic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList fragments;
	private ArrayList titles;

	public SimpleFragmentPagerAdapter(FragmentManager fm, ArrayList fragments, ArrayList titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int pos) {
		return (Fragment) fragments.get(pos);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list alone, so the title list needs at least as
		// many entries or getPageTitle throws IndexOutOfBoundsException.
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int index) {
		return (CharSequence) this.titles.get(index);
	}
}
