package com.torsavel.vcomic.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Titles are read by the same index as fragments, so titles needs at least as many entries as
 * fragments.
 */
public class SimpleFragmentPagerAdapter extends CustomFragmentPagerAdapter {
	private ArrayList fragments;
	private ArrayList titles;

	@Override
	public Fragment getItem(int pos) {
		return (Fragment) fragments.get(pos);
	}

	@Override
	public int getCount() {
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
