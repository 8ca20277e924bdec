/*
 * Shows one author's figure page: start() logs an event and launches this activity with a
 * ComicPageInfo extra, which onCreate reads, uses for the header title and passes to a new
 * FigureFragment added into all_content. The back button finishes the activity.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.pageinfo.ComicPageInfo;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.ui.fragment.FigureFragment;

public class FigureAuthorActivity extends BaseActivity implements View.OnClickListener {

	private ViewGroup backButton;

	private TextView titleView;

	private ViewGroup contentContainer;

	private FigureFragment figureFragment;

	private ComicPageInfo figureInfo;

	public static void start(Context context, ComicPageInfo figureInfo) {
		EventTracker.INSTANCE.onEvent(context, "figure_author");
		Intent intent = new Intent(context, FigureAuthorActivity.class);
		intent.putExtra("figure_info", figureInfo);
		context.startActivity(intent);
	}

	/**
	 * Reads back the Serializable extra written by start(); a launch without it yields null.
	 */
	private void readIntentExtras(Intent intent) {
		figureInfo = (ComicPageInfo) intent.getSerializableExtra("figure_info");
	}

	@Override
	public void handleMessage(Message m) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.figure_author_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragment is not restored (it has no empty constructor); a new one is added below.
		super.onCreate(null);
		readIntentExtras(getIntent());

		rootView = LayoutInflater.from(this).inflate(R.layout.activity_figurezone, (ViewGroup) null);
		setContentView(rootView);
		backButton = (ViewGroup) findViewSafe(rootView, R.id.figure_author_back);
		contentContainer = (ViewGroup) findViewSafe(rootView, R.id.content_container);
		contentContainer.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewSafe(rootView, R.id.figure_author_title);
		// figureInfo must be present here, so launch through start(), which always puts the
		// "figure_info" extra.
		titleView.setText(figureInfo.title);
		backButton.setOnClickListener(this);
		// Added on every create, as super.onCreate restores no fragment.
		figureFragment = new FigureFragment(this, figureInfo);
		getSupportFragmentManager().beginTransaction().add(R.id.all_content, figureFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
