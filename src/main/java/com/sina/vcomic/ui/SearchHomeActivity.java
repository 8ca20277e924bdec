/*
 * Hosts a three-page ViewPager with a tab row above it for the sort, rank and new pages, plus a
 * button that opens SearchActivity. init finds the tab views, wires their clicks, builds the
 * pager, then paints the initial tab with selectTab. selectTab switches each tab's icon, indicator
 * and HTML label between on and off resources and logs one analytics event per tab. Tab clicks
 * only move the pager; a SearchPageListener is attached for page changes.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.fragment.RankFragment;
import com.sina.vcomic.ui.fragment.SortsFragment;
import com.torsavel.vcomic.adapter.CommicSearchAdapter;
import com.torsavel.vcomic.view.SearchTabRecentFragment;

import java.util.ArrayList;

public class SearchHomeActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ViewPager pager;
	/**
	 * Insertion order sets the page index: 0 sort, 1 rank, 2 recent; onClick and selectTab use the
	 * same numbering.
	 */
	private ArrayList fragments;

	private ImageView iconSort, indicatorSort;
	private ImageView iconRank, indicatorRank;
	private ImageView iconNew, indicatorNew;

	private TextView labelSort, labelRank, labelNew;

	private LinearLayout tabSearch, tabSort, tabRank, tabNew;

	/**
	 * The page shown first; nothing in this class assigns it after initialization.
	 */
	int currentTab = 0;

	void selectTab(int tab) {
		// Values outside 0..2 are ignored and the tabs keep their current look.
		if (tab<0 || tab>2) {
			return;
		}
		switch (tab) {
		case 0:
			// Each case logs its event, turns on exactly one icon and indicator, and gives only
			// that tab the "_on" label string.
			EventTracker.INSTANCE.onEvent(getActivity(), "Search_ToCate");
			iconSort.setImageResource(R.drawable.main_comic_sort_on);
			indicatorSort.setVisibility(View.VISIBLE);
			iconRank.setImageResource(R.drawable.main_comic_rank);
			indicatorRank.setVisibility(View.INVISIBLE);
			iconNew.setImageResource(R.drawable.main_comic_new);
			indicatorNew.setVisibility(View.INVISIBLE);

			labelSort.setText(Html.fromHtml(getResources().getString(
					R.string.classification_on)));
			labelRank.setText(Html.fromHtml(getResources().getString(
					R.string.hot_list)));
			labelNew.setText(Html.fromHtml(getResources().getString(
					R.string.new_commic)));
			
			break;
		case 1:
			EventTracker.INSTANCE.onEvent(getActivity(), "Search_ToRank");
			iconSort.setImageResource(R.drawable.main_comic_sort);
			indicatorSort.setVisibility(View.INVISIBLE);
			iconRank.setImageResource(R.drawable.main_comic_rank_on);
			indicatorRank.setVisibility(View.VISIBLE);
			iconNew.setImageResource(R.drawable.main_comic_new);
			indicatorNew.setVisibility(View.INVISIBLE);

			labelSort.setText(Html.fromHtml(getResources().getString(
					R.string.classification)));
			labelRank.setText(Html.fromHtml(getResources().getString(
					R.string.hot_list_on)));
			labelNew.setText(Html.fromHtml(getResources().getString(
					R.string.new_commic)));
			break;
		case 2:
			EventTracker.INSTANCE.onEvent(getActivity(), "Search_ToNew");
			iconSort.setImageResource(R.drawable.main_comic_sort);
			indicatorSort.setVisibility(View.INVISIBLE);
			iconRank.setImageResource(R.drawable.main_comic_rank);
			indicatorRank.setVisibility(View.INVISIBLE);
			iconNew.setImageResource(R.drawable.main_comic_new_on);
			indicatorNew.setVisibility(View.VISIBLE);
			labelSort.setText(Html.fromHtml(getResources().getString(
					R.string.classification)));
			labelRank.setText(Html.fromHtml(getResources().getString(
					R.string.hot_list)));
			labelNew.setText(Html.fromHtml(getResources().getString(
					R.string.new_commic_on)));
			break;
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, SearchHomeActivity.class);
		context.startActivity(intent);
	}

	private void init() {
		tabSearch = (LinearLayout) findViewById(R.id.comic_tab_button);
		tabSort = (LinearLayout) findViewById(R.id.comic_sort_tab_button);
		tabRank = (LinearLayout) findViewById(R.id.comic_rank_tab_button);
		tabNew = (LinearLayout) findViewById(R.id.comic_new_tab_button);
		iconSort = (ImageView) findViewById(R.id.comic_sort_tab_icon);
		indicatorSort = (ImageView) findViewById(R.id.comic_sort_tab_indicator);
		indicatorRank = (ImageView) findViewById(R.id.comic_rank_tab_indicator);
		indicatorNew = (ImageView) findViewById(R.id.comic_new_tab_indicator);

		iconRank = (ImageView) findViewById(R.id.comic_rank_tab_icon);
		iconNew = (ImageView) findViewById(R.id.comic_new_tab_icon);

		labelSort = (TextView) findViewById(R.id.comic_sort_tab_text);
		labelRank = (TextView) findViewById(R.id.comic_rank_tab_text);
		labelNew = (TextView) findViewById(R.id.comic_new_tab_text);

		tabSearch.setOnClickListener(this);
		tabSort.setOnClickListener(this);
		tabRank.setOnClickListener(this);
		tabNew.setOnClickListener(this);

		// The pager is built before selectTab paints the tabs for the same currentTab.
		updateVersionCode();
		selectTab(currentTab);
	}

	private void updateVersionCode() {
		pager = (ViewPager) findViewById(R.id.comic_viewpager);
		fragments = new ArrayList();
		fragments.add(new SortsFragment(this));
		fragments.add(new RankFragment(this));
		fragments.add(new SearchTabRecentFragment());

		CommicSearchAdapter adapter = new CommicSearchAdapter(
				getSupportFragmentManager(), fragments);

		pager.setAdapter(adapter);
		// With three pages and a limit of 2, every page stays alive; from page 0, pages 1 and 2
		// are both kept.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new SearchPageListener(this));
		pager.setCurrentItem(currentTab);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search button opens a new SearchActivity rather than switching pages.
		case R.id.comic_tab_button:
			Intent intent=new Intent(this,SearchActivity.class);
			this.startActivity(intent);
			break;
		case R.id.comic_new_tab_button:
			// These clicks only set the current pager item; selectTab is not called here.
			pager.setCurrentItem(2);
			break;
		case R.id.comic_sort_tab_button:
			pager.setCurrentItem(0);
			break;
		case R.id.comic_rank_tab_button:
			pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.min_search_home);
		init();
	}

}
