/*
 * Serves a fixed list of fragments to a view pager, using the list size as the page count and
 * casting each stored element to Fragment when it is asked for.
 */
package com.torsavel.vcomic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CommicSearchAdapter extends FragmentPagerAdapter {
	
	
	private ArrayList fragments;
	public CommicSearchAdapter(FragmentManager fm,ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		// The list is untyped, so an element that is not a Fragment fails here with a
		// ClassCastException.
		return (Fragment) fragments.get(i);
	}



}
