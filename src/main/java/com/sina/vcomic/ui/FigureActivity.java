/*
 * Two-page screen built on a ViewPager whose FigureAdapter hands out the activity's own
 * FigureFragment (page 0) and SubscribeFragment (page 1). Tab taps move the pager; each page
 * change stores currentPage, restyles the tab headers through updateVersionCode and, via
 * onPageSelected, loads data on the chosen page while calling onDownloadStart on the other.
 * onResume replays that sequence for currentPage. A broadcast with action
 * "com.figure.cache.delete", registered in onCreate and unregistered in onDestroy, re-inits the
 * figure fragment and returns to page 0.
 */
package com.sina.vcomic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vcomic.FigureCopyRightActivity;
import com.sina.vcomic.R;
import com.sina.vcomic.cache.download.CacheManager;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.fragment.FigureFragment;
import com.sina.vcomic.ui.fragment.SubscribeFragment;

public class FigureActivity extends BaseActivity {

	private ViewGroup normalTabContainer;
	private ViewGroup subscribeTabContainer;
	private TextView normalTabTitle;
	private TextView subscribeTabTitle;
	private ImageView normalTabIndicator;
	private ImageView subscribeTabIndicator;

	private ViewGroup figureTabContainer;

	private ViewPager pager;

	FigureFragment figureFragment;

	SubscribeFragment subscribeFragment;

	/**
	 * Runs on the cache-delete broadcast: the figure page is re-initialised, and a user on page 1
	 * is sent back to page 0.
	 */
	private BroadcastReceiver cacheDeleteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			figureFragment.init();
			if (currentPage == 1) {
				pager.setCurrentItem(0);
			}
		}
	};

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currentPage = arg0;
			FigureActivity.this.updateVersionCode();
			FigureActivity.this.onPageSelected(currentPage);
		};

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};

	public String copyrightInfo;

	/**
	 * Logs an event for the chosen page, loads its data and calls onDownloadStart on the page not
	 * shown.
	 */
	private void onPageSelected(int position) {
		if (position == 0) {
			EventTracker.INSTANCE.onEvent(this, "figure_normal");
			figureFragment.loadData();
			subscribeFragment.onDownloadStart();
		}
		else {
			EventTracker.INSTANCE.onEvent(this, "figure_subscribe");
			subscribeFragment.loadData();
			figureFragment.onDownloadStart();
		}
	}

	/**
	 * Posted to the parent so it runs after layout, when getHitRect returns real bounds. Each
	 * argument grows one side: with left 100 and right 10, a hit rect of (200, 40, 300, 80)
	 * becomes (100, 40, 310, 80). The delegate replaces any other one on that parent, as a View
	 * holds just one.
	 */
	public static void expandTouchArea(final View bigView, final int top, final int bottom, final int left, final int right) {
		((View) bigView.getParent()).post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				bigView.setEnabled(true);
				bigView.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

				if (View.class.isInstance(bigView.getParent())) {
					((View) bigView.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	private TextView copyrightText;

	/**
	 * The fragments must exist before setAdapter, since FigureAdapter returns the activity's
	 * fields; the offscreen limit of 2 keeps both pages alive. The first setCurrentItem uses
	 * currentPage, which is 0 unless set earlier.
	 */
	private void init() {
		rootView = layoutInflater.inflate(R.layout.activity_figure, (ViewGroup) null);
		setContentView(rootView);
		normalTabContainer = (ViewGroup) findContentViewById(R.id.normal_figure_tab);
		subscribeTabContainer = (ViewGroup) findContentViewById(R.id.subscribe_figure_tab);
		normalTabTitle = (TextView) findContentViewById(R.id.normal_figure_tab_title);
		subscribeTabTitle = (TextView) findContentViewById(R.id.subscribe_figure_tab_title);
		copyrightText = (TextView) findViewById(R.id.figure_copyright);
		expandTouchArea(copyrightText, 0, 0, 100, 10);

		normalTabIndicator = (ImageView) findContentViewById(R.id.normal_figure_tab_indicator);
		subscribeTabIndicator = (ImageView) findContentViewById(R.id.subscribe_figure_tab_indicator);
		figureTabContainer = (ViewGroup) findContentViewById(R.id.figure_tab_container);
		figureTabContainer.setOnClickListener(tabClickListener);
		normalTabContainer.setOnClickListener(tabClickListener);
		subscribeTabContainer.setOnClickListener(tabClickListener);
		pager = (ViewPager) findContentViewById(R.id.pager_view);
		figureFragment = new FigureFragment(this);
		subscribeFragment = new SubscribeFragment(this);
		FigureAdapter adapter = new FigureAdapter(this, getSupportFragmentManager());
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setCurrentItem(currentPage);
		updateVersionCode();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.normal_figure_tab:
					pager.setCurrentItem(0);
					break;
				case R.id.subscribe_figure_tab:
					pager.setCurrentItem(1);
					break;
			}
		}
	};

	/**
	 * Styles the tab headers for currentPage: page 0 selects the normal tab and shows
	 * figureTabContainer, any other page selects the subscribe tab and makes that container
	 * invisible while it still takes up space.
	 */
	private void updateVersionCode() {
		if (currentPage == 0) {
			normalTabTitle.setTextColor(getResources().getColorStateList(R.color.figure_font_selected));
			subscribeTabTitle.setTextColor(getResources().getColorStateList(R.color.figure_font));
			normalTabIndicator.setVisibility(View.VISIBLE);
			subscribeTabIndicator.setVisibility(View.GONE);
			figureTabContainer.setVisibility(View.VISIBLE);
		}
		else {
			normalTabTitle.setTextColor(getResources().getColorStateList(R.color.figure_font));
			subscribeTabTitle.setTextColor(getResources().getColorStateList(R.color.figure_font_selected));
			normalTabIndicator.setVisibility(View.GONE);
			subscribeTabIndicator.setVisibility(View.VISIBLE);
			figureTabContainer.setVisibility(View.INVISIBLE);
		}
	}

	int currentPage;

	/**
	 * Called on every resume: restyles the headers, moves the pager to currentPage and calls
	 * onPageSelected directly, so the visible page reloads and the other page gets onDownloadStart
	 * even when the pager's page does not change.
	 */
	final void uploadReadHistory() {
		updateVersionCode();
		pager.setCurrentItem(currentPage);
		this.onPageSelected(currentPage);
	}

	@Override
	public void handleMessage(Message m) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1000:
				if (data != null) {
					copyrightInfo = data.getStringExtra("copyrightinfo");
				}
				break;
			default:
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public static class FigureAdapter extends FragmentPagerAdapter {

		final FigureActivity hostActivity;

		public FigureAdapter(FigureActivity activity, FragmentManager fm) {
			super(fm);
			hostActivity = activity;
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Returns the fragments made in init rather than new ones, so adapter and activity share
		 * the same instances.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return hostActivity.figureFragment;
			}
			else {
				return hostActivity.subscribeFragment;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the CacheManager for this context and unregisters the receiver registered in
		// onCreate.
		CacheManager.getInstance(this).release();
		unregisterReceiver(cacheDeleteReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are not restored (they have no empty constructor); init makes new ones.
		super.onCreate(null);
		init();
		// The receiver stays registered until onDestroy.
		IntentFilter deleteFilter = new IntentFilter();
		deleteFilter.addAction("com.figure.cache.delete");
		registerReceiver(cacheDeleteReceiver, deleteFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uploadReadHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Key events are handed to the parent activity, and its result is returned unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (getParent().onKeyDown(keyCode, event));

	}

	public void readcopyRight(View v) {
		Intent intent = new Intent(this, FigureCopyRightActivity.class);
		if (copyrightInfo != null) {
			intent.putExtra("copyrightinfo", copyrightInfo);
		}
		startActivityForResult(intent, 1000);
	}
}
