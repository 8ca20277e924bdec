package com.torsavel.vcomic;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.BaseActivity;
import com.torsavel.vcomic.model.DataEvent;

/**
 * Base of the old list screens (the ticket leaderboard, the Weibo and GIF screens): a
 * {@link BaseActivity} with the themed title bar and the hooks its screens fill in. Its lists
 * answer their own requests, so it has no handler messages of its own.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {
	protected LayoutInflater inflater;
	protected View contentView;
	protected View titleBar;
	protected View titleLayout;
	protected TextView titleText;
	/** The theme last applied; -1 until the first. */
	protected int themeId = -1;
	protected ThemeConfig themeConfig = new ThemeConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = layoutInflater;
	}

	@Override
	public void handleMessage(Message msg) {
	}

	protected void findViews() {
	}

	protected void initViews() {
	}

	protected void setListeners() {
	}

	protected void initListeners() {
	}

	protected void initData() {
	}

	/** Gives the title bar the theme's background. */
	protected void applyTheme() {
		View title = titleBar != null ? titleBar : titleLayout;
		if (title != null) {
			title.setBackgroundResource(R.drawable.activity_header_bg);
		}
	}

	/** A change of shared data that the screen shows. */
	public void onDataEvent(DataEvent event) {
	}
}
